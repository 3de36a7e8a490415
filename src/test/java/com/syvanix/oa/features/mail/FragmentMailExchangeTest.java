package com.syvanix.oa.features.mail;

import static com.syvanix.oa.features.mail.MailTestSupport.login;
import static com.syvanix.oa.features.mail.MailTestSupport.mails;
import static com.syvanix.oa.features.mail.MailTestSupport.page;
import static com.syvanix.oa.features.mail.MailTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.ralvelor.mailprovider.MailTestRunner;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.entity.MailMessageEntity;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.features.main.FragmentMail;
import com.syvanix.oa.features.main.MainTabs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Exchange: from the app's start, an address of an Exchange domain logs in on the mail tab and its inbox lists the Exchange mails. */
@RunWith(MailTestRunner.class)
public class FragmentMailExchangeTest {

    /** The next tests run in another sandbox, which can't end this one's screens and new-mail poll: end them here. */
    @After
    public void quiet() {
        MailTestSupport.signIn();
    }

    @Test
    public void logsInToExchangeByDomain() {
        MailTestSupport.signIn();
        MainTabs.server();
        FragmentMail mail = MainTabs.tab(MainTabs.login(), "邮箱");
        View tab = mail.getView();

        login(tab, "wangwu@exchange.example", "wrong");
        waitUntil("the refusal", 60, () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, MailUtils.getCurrentLoginAccount());

        login(tab, "wangwu@exchange.example", "ww-mail-123");
        waitUntil("the inbox", 60, () -> mails(page(mail, 0)).size() == 2);
        assertEquals("wangwu@exchange.example", ((TextView) tab.findViewById(R.id.mailAddress)).getText().toString());
        List<String> subjects = new ArrayList<>();
        for (MailMessageEntity m : mails(page(mail, 0))) {
            subjects.add(m.getSubject());
        }
        assertEquals(Arrays.asList("新办公室照片", "会议纪要"), subjects);
    }
}
