/*
 * Shows the user's receipt folders with their receipt counts and lets the user create, rename or
 * delete one. initView builds the toolbar and adapter, initEvent wires the per-row more menu, and
 * initData loads the list. Create and rename go through askName, which passes on only a trimmed,
 * non-empty name. change then sends the request and reloads the whole list on code "200", or shows
 * the server's message. params builds the form map and leaves out the id for create and the name
 * for delete.
 */
package com.syvanix.oa.features.invoice.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ljy.devring.DevRing;
import com.ralvelor.base.entity.response.BaseResponse;
import com.ralvelor.base.ui.BaseActivity;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.features.invoice.response.ReceiptFolderListResponse;
import com.syvanix.oa.view.OAToolBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 发票夹：我的发票夹及其中的发票张数；新建发票夹，一个发票夹的“更多”可重命名或删除它。
 */
public class ReceiptFolderListActivity extends BaseActivity {
    /**
     * Created in initView, which must run before initEvent and initData use it.
     */
    private BaseQuickAdapter<ReceiptFolderListResponse, BaseViewHolder> adapter;

    @Override
    protected int contentLayout() {
        return R.layout.activity_receipt_folder_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((OAToolBar) findViewById(R.id.toolbar)).setTitle("发票夹")
                .setOnLeftListener(this::finish)
                .setRightTxt("新建", getResources().getColor(R.color.app_black_1))
                .setOnRightListener(() -> askName("新建发票夹", "", name -> change(service().addReceiptFolder(params(null, name)))));
        // The toolbar's right button opens the name dialog with an empty name and sends a create
        // request with only folderName.
        RecyclerView recyclerView = findViewById(R.id.rv_folder);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<ReceiptFolderListResponse, BaseViewHolder>(R.layout.item_receipt_folder) {
            @Override
            protected void convert(BaseViewHolder helper, ReceiptFolderListResponse item) {
                // Only the more button is registered as a child view click, so only it reaches the
                // listener set in initEvent.
                helper.setText(R.id.tv_folder_name, item.getFolderName())
                        .setText(R.id.tv_folder_count, item.getCount() + "张")
                        .addOnClickListener(R.id.tv_folder_more);
            }
        };
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    protected void initEvent() {
        adapter.setOnItemChildClickListener((a, view, position) -> {
            // The folder is captured now, so the later dialog callbacks act on it even if the list
            // is reloaded meanwhile.
            ReceiptFolderListResponse folder = adapter.getItem(position);
            new AlertDialog.Builder(this)
                    .setItems(new String[]{"重命名", "删除"}, (dialog, which) -> {
                        if (which == 0) {
                            askName("重命名", folder.getFolderName(),
                                    name -> change(service().renameReceiptFolder(params(folder.getId(), name))));
                        } else {
                            // Delete is sent as soon as it is chosen from the menu, with only the
                            // folder id.
                            change(service().delReceiptFolder(params(folder.getId(), null)));
                        }
                    })
                    .show();
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Sends an empty parameter map; a code other than "200" leaves the current list in place
        // with no message.
        sendRequest(service().getReceiptFolderList(new HashMap<>()),
                new AuthObserver<BaseResponse<List<ReceiptFolderListResponse>>>() {
                    @Override
                    public void onResult(BaseResponse<List<ReceiptFolderListResponse>> response) {
                        super.onResult(response);
                        if ("200".equals(response.getCode())) {
                            adapter.setNewData(response.getData());
                        }
                    }
                });
    }

    private static ApiService service() {
        return DevRing.httpManager().getService(ApiService.class);
    }

    /**
     * Null arguments are left out: create sends only folderName, delete only id, and rename both.
     */
    private static Map<String, String> params(String id, String name) {
        Map<String, String> params = new HashMap<>();
        if (id != null) {
            params.put("id", id);
        }
        if (name != null) {
            params.put("folderName", name);
        }
        return params;
    }

    private interface OnName {
        void onName(String name);
    }

    /**
     * The dialog closes on either button, so after the empty-name toast the user has to open it
     * again.
     */
    private void askName(String title, String name, OnName onName) {
        EditText input = new EditText(this);
        input.setText(name);
        new AlertDialog.Builder(this).setTitle(title).setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Trimmed, so a name made only of spaces counts as empty and the given name is
                    // sent without outer spaces.
                    String text = input.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        showToast("请输入发票夹名称");
                    } else {
                        onName.onName(text);
                    }
                })
                .show();
    }

    /** 新建、重命名或删除后重新取发票夹。 */
    private void change(Observable<BaseResponse> request) {
        sendRequest(request, new AuthObserver<BaseResponse>() {
            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                if ("200".equals(response.getCode())) {
                    // initData does not read its argument, so passing null just reloads the list.
                    initData(null);
                } else {
                    showToast(response.getMessage());
                }
            }
        });
    }

    @Override
    public Object newP() {
        return null;
    }
}
