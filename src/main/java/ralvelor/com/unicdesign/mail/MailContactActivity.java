/*
 * Lets the user tick contacts in an indexed list that is filtered as the search text changes, then
 * hands the ticked ones on when the title's right button is pressed. Every text change starts a
 * contact search on an IO thread. Each new subscription disposes the previous one, so an older,
 * slower search cannot overwrite newer results. With type 1 from the intent the selection opens a
 * new write screen; any other type returns it as this activity's result. Ticks are stored on the
 * contact objects themselves and read back by scanning the adapter's items.
 */
package ralvelor.com.unicdesign.mail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.mail.adapter.MailContactAdapter;
import ralvelor.com.unicdesign.mail.dao.MailContact;

public class MailContactActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, IndexableAdapter.OnItemContentClickListener<MailContact> {

    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_CONTACT = "extra_contact";
    private EditText etSearch;
    private View tvSearch;
    private MailContactAdapter adapter;
    private IndexableLayout indexBar;
    private int type;
    /**
     * Subscription of the latest search, replaced and disposed by each new search.
     */
    private Disposable searchDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mail_contact);

        initView();

        initData();
    }

    private void initData() {


        // Defaults to -1 when the caller passed no type, which sends onClick down the
        // return-result path.
        type = getIntent().getIntExtra(EXTRA_TYPE, -1);

        searchData("");
    }

    private void searchData(String keyword) {


        Observable.create(new ObservableOnSubscribe<List<MailContact>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MailContact>> e) throws Exception {

                // The same keyword is passed as both search arguments.
                e.onNext(MailUtils.searchContact(keyword, keyword));
                e.onComplete();

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MailContact>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                        // onSubscribe runs on the main thread here, where subscribe is called.
                        // Disposing the previous search at this point stops its results from
                        // arriving after newer ones.
                        if (searchDisposable != null) {
                            searchDisposable.dispose();
                        }
                        searchDisposable = d;
                    }

                    @Override
                    public void onNext(List<MailContact> list) {

                        // Results replace the adapter's data. Errors are ignored, so a failed
                        // search leaves the previous list on screen.
                        adapter.setDatas(list);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initView() {

        initTitle();
        titleTextView.setText("通讯录");

        rlv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleTextView.setVisibility(View.VISIBLE);
        titleRightTextView.setText("确定");
        titleRightTextView.setVisibility(View.VISIBLE);
        // Clicks on the right title button reach onClick below, which passes them to the base
        // class handler first.
        titleRightTextView.setOnClickListener(this);

        etSearch = findViewById(R.id.et_search);
        tvSearch = findViewById(R.id.tv_search);

        adapter = new MailContactAdapter();


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Searches after every edit, including when the field is cleared.
                searchData(s.toString());
            }
        });

        indexBar = findViewById(R.id.indexBar);
        indexBar.setLayoutManager(new LinearLayoutManager(this));
        indexBar.setAdapter(adapter);
        indexBar.setOverlayStyle_MaterialDesign(Color.RED);
        indexBar.setCompareMode(1);
        adapter.setOnItemContentClickListener(this);
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        switch (v.getId()) {
            case R.id.right:
                // Collects the ticked contacts in adapter order and skips null entries. When
                // nothing is ticked, an empty list is still sent.
                List<MailContact> mailContactList = new ArrayList<MailContact>();
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    MailContact data = adapter.getItems().get(i);
                    if (data != null && data.isSelect()) {
                        mailContactList.add(data);
                    }
                }

                if(type==1){
                    Intent intent1 = new Intent(this,MailWriteActivity.class);
                    // The cast holds because mailContactList is built as an ArrayList.
                    intent1.putParcelableArrayListExtra(EXTRA_CONTACT, (ArrayList<? extends Parcelable>) mailContactList);
                    startActivity(intent1);
                    // finish removes the picker, so going back from the write screen does not
                    // return here.
                    finish();
                }else{
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra(EXTRA_CONTACT, (ArrayList<? extends Parcelable>) mailContactList);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Toggles the row's checkbox and copies the new state onto the contact, so onClick can
        // collect it. Rows without a cb_select view are ignored.
        CheckBox cb = view.findViewById(R.id.cb_select);
        if (cb != null) {
            cb.setChecked(!cb.isChecked());
            MailContact contact = (MailContact) adapter.getItem(position);
            contact.setSelect(cb.isChecked());
        }

    }

    @Override
    public void onItemClick(View v, int originalPosition, int currentPosition, MailContact entity) {

        // The same toggle for the indexable list's click callback, which receives the contact
        // directly instead of a position.
        CheckBox cb = v.findViewById(R.id.cb_select);
        if (cb != null) {
            cb.setChecked(!cb.isChecked());
            entity.setSelect(cb.isChecked());
        }
    }
}
