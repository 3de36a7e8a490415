/*
 * Lets the user tick mail contacts from an indexed, searchable list and hands the ticked ones
 * back. initData loads every contact from MailUtils, presets their selection flags from the
 * EXTRA_SELECT string and fills MailContactNewAdapter. Typing in the search box replaces the
 * adapter's data with search results fetched in the background, and row clicks flip both the
 * checkbox and the entity's flag. The Done button collects the flagged entities from
 * MailUtils.getAllContactNew() as MailContactEntity objects. It then either opens
 * MailWriteActivity or returns them as the activity result, depending on EXTRA_TYPE, and finish()
 * clears the flags on the adapter's current items.
 */
package com.syvanix.oa.features.mailnew;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.features.mail.MailWriteActivity;
import com.syvanix.oa.features.mail.entity.MailContactEntity;
import com.syvanix.oa.features.mail.entity.MailContactNewEntity;
import com.syvanix.oa.features.mail.utils.MailUtils;
import com.syvanix.oa.view.OAToolBar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

/**
 * Implements two click listeners, the BaseQuickAdapter one and the IndexableAdapter content-click
 * one; initView registers only the content-click one on the adapter.
 */
public class MailContactNewActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, IndexableAdapter.OnItemContentClickListener<MailContactNewEntity> {
    /**
     * Intent key for a string of already chosen mail addresses; initData marks each contact whose
     * mail occurs in it.
     */
    public static final String EXTRA_SELECT = "extra_select";
    /**
     * Key under which the chosen contacts travel as a serializable list, both to MailWriteActivity
     * and in the result Intent.
     */
    public static final String EXTRA_CONTACT = "extra_contact";
    private OAToolBar toolBar;
    private ConstraintLayout clEmpty;
    private IndexableLayout indexBar;
    private MailContactNewAdapter adapter;
    private ImageView tvSearch;
    private EditText etSearch;
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * Mode read from EXTRA_TYPE in initData: 1 forwards the selection to MailWriteActivity, and
     * any other value returns it as a result, including the default -1 when the extra is absent.
     */
    private int type;
    /**
     * Subscription of the latest search, kept so that a newer search or onDestroy can dispose it.
     */
    private Disposable searchDisposable;

    @Override
    protected int contentLayout() {
        return R.layout.activity_mail_contact;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar = findViewById(R.id.toolbar);
        toolBar.setTitle("选择联系人")
                .isShowLine(false)
                .setLeftTxt("取消", getResources().getColor(R.color.app_black_1))
                .setRightTxt("完成", getResources().getColor(R.color.app_black_1))
                .setOnLeftListener(this::onBackPressed)
                .setOnRightListener(() -> {
                    // Selection is read from the full list MailUtils returns, not from the
                    // adapter's current list, which may hold only search results.
                    List<MailContactEntity> contacts = new ArrayList<>();
                    List<MailContactNewEntity> allContactNews = MailUtils.getAllContactNew();
                    for (int i = 0; i < allContactNews.size(); i++) {
                        MailContactNewEntity entity = allContactNews.get(i);
                        // Null entries are skipped, and only name and mail are copied into each
                        // MailContactEntity.
                        if (entity != null && entity.isSelect()) {
                            contacts.add(new MailContactEntity(entity.getName(),entity.getMail()));
                        }
                    }
                    // Mode 1 opens the compose screen with the contacts and closes this one; other
                    // modes hand them to the caller with RESULT_OK.
                    if(type==1){
                        Intent intent = new Intent(this, MailWriteActivity.class);
                        // The cast selects the Serializable overload of putExtra, which ArrayList
                        // satisfies.
                        intent.putExtra(EXTRA_CONTACT,(Serializable) contacts);
                        startActivity(intent);
                        finish();
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra(MailContactNewActivity.EXTRA_CONTACT, (Serializable) contacts);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                });
        clEmpty = findViewById(R.id.cl_empty);
        etSearch = findViewById(R.id.et_search);
        tvSearch = findViewById(R.id.tv_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, starts a new search with the whole text
                // as the key.
                searchData(s.toString());
            }
        });
        adapter = new MailContactNewAdapter();
        indexBar = findViewById(R.id.indexBar);
        indexBar.setLayoutManager(new LinearLayoutManager(this));
        indexBar.setAdapter(adapter);
        indexBar.setOverlayStyle_MaterialDesign(Color.RED);
        indexBar.setCompareMode(1);
        adapter.setOnItemContentClickListener(this);
    }

    @Override
    protected void initEvent() {
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, so the list is reloaded through
                // searchData with an empty key.
                etSearch.setText("");
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        type = getIntent().getIntExtra(EXTRA_TYPE, -1);
        List<MailContactNewEntity> allContactNews = MailUtils.getAllContactNew();
        String select = getIntent().getStringExtra(EXTRA_SELECT);
        for (MailContactNewEntity entity: allContactNews) {
            if (select != null) {
                if (select.contains(entity.getMail())) {
                    entity.setSelect(true);
                } else {
                    entity.setSelect(false);
                }
            } else {
                entity.setSelect(false);
            }
        }

        adapter.setDatas(allContactNews);
    }

    @Override
    public void finish() {
        // After the base finish, each item the adapter currently holds has its flag cleared, so
        // while a search is shown only the search results are reset.
        super.finish();

        List<MailContactNewEntity> contactEntities = adapter.getItems();
        for (int i = 0; i < contactEntities.size(); i++) {
            MailContactNewEntity entity = contactEntities.get(i);
            entity.setSelect(false);
        }
    }

    private void searchData(String key) {
        // The search runs on the io scheduler, and its result is delivered on the main thread,
        // where views are touched.
        Observable.create((ObservableEmitter<List<MailContactNewEntity>> emitter) -> {
            // The same key is passed for all three search parameters.
            emitter.onNext(MailUtils.searchContactNew(key, key, key));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MailContactNewEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposing the previous subscription lets only the latest keystroke's
                        // result reach the adapter, even when an earlier search finishes later.
                        if (searchDisposable != null) {
                            searchDisposable.dispose();
                        }
                        searchDisposable = d;
                    }

                    @Override
                    public void onNext(List<MailContactNewEntity> contactEntities) {
                        // A null or empty result shows a toast and the empty-state view, and the
                        // result is still passed to setDatas.
                        if (contactEntities == null || contactEntities.isEmpty()) {
                            showToast(getString(R.string.no_search_contact_result));
                            clEmpty.setVisibility(View.VISIBLE);
                        } else {
                            clEmpty.setVisibility(View.GONE);
                        }
                        adapter.setDatas(contactEntities);
                    }

                    // Errors are dropped, which leaves the list as it was.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Handler for BaseQuickAdapter rows: it flips the row's checkbox and copies the new state onto
     * the item, and it ignores rows without a cb_select view.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CheckBox cb = view.findViewById(R.id.cb_select);
        if (cb != null) {
            cb.setChecked(!cb.isChecked());
            ((MailContactEntity)adapter.getItem(position)).setSelect(cb.isChecked());
        }
    }

    /**
     * The registered content-click handler flips the row's checkbox and sets the clicked entity's
     * flag to match it.
     */
    @Override
    public void onItemClick(View mView, int originalPosition, int currentPosition, MailContactNewEntity entity) {
        CheckBox cb = mView.findViewById(R.id.cb_select);
        if (cb != null) {
            cb.setChecked(!cb.isChecked());
            entity.setSelect(cb.isChecked());
        }
    }

    @Override
    protected void onDestroy() {
        // A pending search is disposed so that its observer does not touch views after the
        // activity is gone.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public Object newP() {
        return null;
    }
}
