/*
 * Edits a lock's name, number, region, detail address, and its longitude and latitude in
 * degree-minute-second form, then sends the changes to ModifyLockInfoPresenter. initData reads the
 * LockDetailEntity from the intent extra "detail" and splits its coordinate strings into six edit
 * fields and two hemisphere radio pairs. initOption then loads province, city and district lists
 * into a three-level picker and preselects the stored region. regionBuilder is shared state
 * holding "province,city,district" from either the stored address or the latest pick, and both
 * dataIsChanged and submitData join it with the detail address. Closing or pressing back goes
 * through showBackDialog, which asks to save only when dataIsChanged finds a difference.
 */
package com.ralvelor.iot.lock.features.activity.control;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.ToastUtils;
import com.ljy.devring.DevRing;
import com.ralvelor.base.ui.BaseActivity;
import com.ralvelor.iot.R;
import com.ralvelor.iot.lock.entity.bean.JsonBean;
import com.ralvelor.iot.lock.entity.event.UpdateEvent;
import com.ralvelor.iot.lock.entity.response.LockDetailEntity;
import com.ralvelor.iot.lock.features.activity.present.ModifyLockInfoPresenter;
import com.ralvelor.iot.lock.features.utils.ProvinceData;
import com.syvanix.oa.view.dialog.DialogCommon;
import com.ralvelor.iot.lock.features.view.FormItemLayout;
import com.ralvelor.iot.lock.features.view.LockToolBar;
import com.ralvelor.iot.lock.features.view.PickerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Describe 描述：设置锁
 */
public class ModifyLockInfoActivity extends BaseActivity<ModifyLockInfoPresenter> {

    @BindView(R.id.lockToolBar)
    LockToolBar lockToolBar;
    @BindView(R.id.lock_modify_name)
    FormItemLayout nameLayout;
    @BindView(R.id.lock_modify_num)
    FormItemLayout numLayout;
    @BindView(R.id.lock_modify_location)
    FormItemLayout locationLayout;
    @BindView(R.id.lock_lon_du)
    EditText lonDuEdit;
    @BindView(R.id.lock_lon_fen)
    EditText lonFenEdit;
    @BindView(R.id.lock_lon_miao)
    EditText lonMiaoEdit;
    @BindView(R.id.radio_E)
    RadioButton radioButtonE;
    @BindView(R.id.radio_W)
    RadioButton radioButtonW;

    @BindView(R.id.lock_lat_du)
    EditText latDuEdit;
    @BindView(R.id.lock_lat_fen)
    EditText latFenEdit;
    @BindView(R.id.lock_lat_miao)
    EditText latMiaoEdit;
    @BindView(R.id.radio_N)
    RadioButton radioButtonN;
    @BindView(R.id.radio_S)
    RadioButton radioButtonS;

    @BindView(R.id.lock_city_rl)
    RelativeLayout cityRl;
    @BindView(R.id.lock_city)
    TextView cityText;
    @BindView(R.id.lock_modify_save)
    TextView lockSaveText;

    /**
     * Three-level region picker, built in initOption and shown when the city row is tapped.
     */
    private OptionsPickerView mOptionPicker;
    /**
     * Parallel lists loaded from ProvinceData: the province at index p has its cities in
     * options2Items.get(p), and the districts of city c are in options3Items.get(p).get(c). These
     * empty lists are replaced in initOption.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Holds the chosen region as "province,city,district" without the detail address. It stays
     * empty when nothing has been picked and the stored address does not split into four comma
     * parts, and dataIsChanged relies on that.
     */
    private StringBuilder regionBuilder = new StringBuilder("");

    /**
     * The lock being edited. Its values are the baseline for dataIsChanged, and its device name
     * identifies the lock on submit.
     */
    private LockDetailEntity lockDetailEntity;


    @Override
    protected int contentLayout() {
        return R.layout.activity_lock_info_modify;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Every later step dereferences this entity, so the activity expects the "detail" extra to
        // be present.
        lockDetailEntity = (LockDetailEntity) getIntent().getSerializableExtra("detail");
        nameLayout.setFormValue(lockDetailEntity.getAlias());
        if (lockDetailEntity.getLabel() != null) {
            numLayout.setFormValue(lockDetailEntity.getLabel().getNumber());
            // Shows the full stored address first; initOption later replaces it with only the
            // detail part when the address splits into exactly four parts.
            locationLayout.setFormValue(lockDetailEntity.getLabel().getAddress());
            String latitude = lockDetailEntity.getLabel().getLatitude();
            String longitude = lockDetailEntity.getLabel().getLongitude();
            // Coordinates are stored as degrees°minutes′seconds″ plus a hemisphere letter. For
            // example, "120°30′15″E" splits on ° into "120" and "30′15″E", then on ′ into "30" and
            // "15″E", then on ″ into "15" and "E". A null string or a missing separator throws,
            // and the catch keeps whatever fields were already filled. Because both coordinates
            // share one try, a longitude failure also skips latitude.
            try {
                String[] lonDegreeSplit = longitude.split("°");
                lonDuEdit.setText(lonDegreeSplit[0]);
                String[] lonMinuteSplit = lonDegreeSplit[1].split("′");
                lonFenEdit.setText(lonMinuteSplit[0]);
                String[] lonSecondSplit = lonMinuteSplit[1].split("″");
                lonMiaoEdit.setText(lonSecondSplit[0]);
                String E_W = lonSecondSplit[1];
                // Any letter other than W, including an empty one, checks E.
                if ("W".equals(E_W)) {
                    radioButtonW.setChecked(true);
                } else {
                    radioButtonE.setChecked(true);
                }

                String[] latDegreeSplit = latitude.split("°");
                latDuEdit.setText(latDegreeSplit[0]);
                String[] latMinuteSplit = latDegreeSplit[1].split("′");
                latFenEdit.setText(latMinuteSplit[0]);
                String[] latSecondSplit = latMinuteSplit[1].split("″");
                latMiaoEdit.setText(latSecondSplit[0]);
                String N_S = latSecondSplit[1];
                // Likewise, any letter other than S checks N.
                if ("S".equals(N_S)) {
                    radioButtonS.setChecked(true);
                } else {
                    radioButtonN.setChecked(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after the entity is loaded because the picker preselection reads its address.
        initOption();
    }

    private void initOption() {
        //初始化选择器
        mOptionPicker = PickerHelper.init(this).getOptionPicker(
                (options1, options2, options3, v) -> {
                    //返回的分别是三个级别的选中位置
                    String tx = options1Items.get(options1).getPickerViewText()
                            + options2Items.get(options1).get(options2)
                            + options3Items.get(options1).get(options2).get(options3);
                    // Clears the previous region first so that each pick replaces the value rather
                    // than extending it. The display text tx joins the names without separators,
                    // while regionBuilder keeps commas for the stored format.
                    regionBuilder.delete(0, regionBuilder.toString().length());
                    regionBuilder.append(options1Items.get(options1).getPickerViewText())
                            .append(",").append(options2Items.get(options1).get(options2))
                            .append(",").append(options3Items.get(options1).get(options2).get(options3));
                    cityText.setText(tx);
                });
        Map<String, Object> provinceData = ProvinceData.getProvinceData(this);
        // The picker callback reads these fields at pick time, so it sees the lists assigned here
        // even though it was created before them.
        options1Items = (ArrayList<JsonBean>) provinceData.get("item1");
        options2Items = (ArrayList<ArrayList<String>>) provinceData.get("item2");
        options3Items = (ArrayList<ArrayList<ArrayList<String>>>) provinceData.get("item3");
        mOptionPicker.setPicker(options1Items, options2Items, options3Items);
        //回显表单地址
        if (lockDetailEntity.getLabel() != null && !TextUtils.isEmpty(lockDetailEntity.getLabel().getAddress())) {
            String address = lockDetailEntity.getLabel().getAddress();
            // The expected form is "province,city,district,detail". Any other part count,
            // including a detail that contains a comma, returns with regionBuilder empty, no
            // preselection, and the whole address left in the location field.
            String[] addressParts = address.split(",");
            if (addressParts.length != 4) {
                return;
            }
            // regionBuilder is still empty here because initOption runs once from initData, so
            // this sets the value rather than appending to an earlier one.
            regionBuilder.append(addressParts[0]).append(",").append(addressParts[1]).append(",").append(addressParts[2]);
            cityText.setText(addressParts[0] + addressParts[1] + addressParts[2]);
            locationLayout.setFormValue(addressParts[3]);
            int provinceCount = options1Items.size();
            int cityListCount = options2Items.size();
            int districtListCount = options3Items.size();
            int x = 0;
            int y = 0;
            int z = 0;
            // Linear search by name; if no province matches, x stays 0 and the first province is
            // preselected.
            for (int i = 0; i < provinceCount; i++) {
                JsonBean jsonBean = options1Items.get(i);
                if (addressParts[0].equals(jsonBean.getName())) {
                    x = i;
                    break;
                }
            }
            boolean cityFound = false;
            // The city search scans only province x's list, so y is the city's index under
            // province x.
            for (int i = x; i <= x && i < cityListCount; i++) {
                List<String> cities = options2Items.get(i);
                int cityCount = cities.size();
                for (int j = 0; j < cityCount; j++) {
                    String city = cities.get(j);
                    if (addressParts[1].equals(city)) {
                        y = j;
                        cityFound = true;
                        break;
                    }
                }
                if (cityFound) {
                    break;
                }
            }
            boolean districtFound = false;
            // Like the city search, z is the district's index within province x and city y.
            // Indices stay 0 when nothing matches.
            for (int i = x; i <= x && i < districtListCount; i++) {
                List<ArrayList<String>> districtLists = options3Items.get(i);
                int districtListsSize = districtLists.size();
                // Only city y of province x is visited; the bounds checks skip the search when x
                // or y falls outside the lists.
                for (int j = y; j <= y && j < districtListsSize; j++) {
                    List<String> districts = districtLists.get(j);
                    int districtCount = districts.size();
                    for (int k = 0; k < districtCount; k++) {
                        String district = districts.get(k);
                        if (addressParts[2].equals(district)) {
                            z = k;
                            districtFound = true;
                            break;
                        }
                    }
                    if (districtFound) {
                        break;
                    }
                }
                if (districtFound) {
                    break;
                }
            }
            // For example, a province at index 3, its city at index 1 and the district at index 5
            // open the picker on (3, 1, 5). Any level that was not matched falls back to 0.
            mOptionPicker.setSelectOptions(x, y, z);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {
        // The toolbar close button and the back key both route to showBackDialog, so unsaved edits
        // get the same prompt either way.
        lockToolBar.setOnCloseListenser(view -> showBackDialog());
        cityRl.setOnClickListener(view -> {
            // Hides a soft keyboard left open by an edit field before the picker is shown.
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            mOptionPicker.show(view);
        });
        lockToolBar.setOnRightBtnListenser(view -> {
        });
        lockSaveText.setOnClickListener(view -> submitData());
    }

    private void showBackDialog() {
        // The left button discards the edits and closes the screen. The right button calls
        // submitData without finishing, so a failed validation leaves the screen open with its
        // toast.
        if (dataIsChanged()) {//有改动，提示是否保存
            new DialogCommon.Builder(this)
                    .setContent("保存修改后的信息")
                    .setLeftButton("取消", common -> {
                        common.dismiss();
                        finish();
                    })
                    .setRightButton("确定", common -> {
                        common.dismiss();
                        submitData();
                    })
                    .create()
                    .show();
        } else {//无改动
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour so the activity is not closed directly.
        showBackDialog();
    }

    /**
     * 判断是否有改动
     *
     * @return true:有改动 false:无改动
     */
    private boolean dataIsChanged() {
        // Rebuilds each field in its stored string form and compares it with the entity, returning
        // true at the first difference. Null values in the entity count as empty strings.
        String currName = nameLayout.getFormValue();//名称
        String currNumber = numLayout.getFormValue();//编号
        String currLongDu = lonDuEdit.getText().toString();//经度-度
        String currLongFen = lonFenEdit.getText().toString();//经度-分
        String currLongMiao = lonMiaoEdit.getText().toString();//经度-秒
        String currLatiDu = latDuEdit.getText().toString();//纬度-度
        String currLatiFen = latFenEdit.getText().toString();//纬度-分
        String currLatiMiao = latMiaoEdit.getText().toString();//纬度-秒
        // Mirrors the stored address format. With region "A,B,C" and detail "Street" this gives
        // "A,B,C,Street", which equals an unchanged four-part address. With no region it is only
        // the location field, which then holds the whole original address.
        String currCity = regionBuilder.length() == 0 ? locationLayout.getFormValue()
                : regionBuilder.toString() + "," + locationLayout.getFormValue();// xxx,xxx,address
        String currLati = "";//合并后纬度
        String currLongi = "";//合并后经度
        String currNS = "";//南北半球
        String currEW = "";//东西半球

        // If neither radio of a pair is checked, that combined coordinate and its hemisphere stay
        // empty.
        if (radioButtonE.isChecked()) {//东
            currLongi = currLongDu + "°" + currLongFen + "′" + currLongMiao + "″" + "E";
            currEW = "E";
        }
        if (radioButtonW.isChecked()) {//西
            currLongi = currLongDu + "°" + currLongFen + "′" + currLongMiao + "″" + "W";
            currEW = "W";
        }
        if (radioButtonN.isChecked()) {//北
            currLati = currLatiDu + "°" + currLatiFen + "′" + currLatiMiao + "″" + "N";
            currNS = "N";
        }
        if (radioButtonS.isChecked()) {//南
            currLati = currLatiDu + "°" + currLatiFen + "′" + currLatiMiao + "″" + "S";
            currNS = "S";
        }

        String oriName = lockDetailEntity.getAlias() == null ? "" : lockDetailEntity.getAlias();//名称
        if (!currName.equals(oriName)) return true;

        String oriNumber = lockDetailEntity.getLabel() == null || lockDetailEntity.getLabel().getNumber() == null ? "" : lockDetailEntity.getLabel().getNumber();//编号
        if (!currNumber.equals(oriNumber)) return true;

        String oriCity = lockDetailEntity.getLabel() == null || lockDetailEntity.getLabel().getAddress() == null ? "" : lockDetailEntity.getLabel().getAddress();
        if (!currCity.equals(oriCity)) return true;

        // A missing label gives an empty original. A label with no latitude gives "°′″" plus the
        // current hemisphere, which is what blank fields produce. For example, blank fields with N
        // checked compare "°′″N" to "°′″N" and count as unchanged.
        String oriLati = lockDetailEntity.getLabel() == null ? ""
                : lockDetailEntity.getLabel().getLatitude() == null ? "°′″" + currNS
                : lockDetailEntity.getLabel().getLatitude();
        if (!currLati.equals(oriLati)) return true;

        // Same rule for longitude, using the E or W letter.
        String oriLongi = lockDetailEntity.getLabel() == null ? ""
                : lockDetailEntity.getLabel().getLongitude() == null ? "°′″" + currEW
                : lockDetailEntity.getLabel().getLongitude();
        if (!currLongi.equals(oriLongi)) return true;

        return false;
    }

    /**
     * Validates the form, showing a toast and returning at the first empty value, then sends the
     * combined values to the presenter.
     */
    private void submitData() {
        String modifyName = nameLayout.getFormValue();
        String modifyNumber = numLayout.getFormValue();
        // The city check uses the picker's display text, which is set either by a pick or from a
        // four-part stored address.
        String modifyCity = cityText.getText().toString();
        String modifyAddress;
        if (TextUtils.isEmpty(modifyCity)) {
            ToastUtils.showShort("城市不能为空");
            return;
        }
        if (TextUtils.isEmpty(locationLayout.getFormValue())) {
            ToastUtils.showShort("位置不能为空");
            return;
        }
        // Joins region and detail with a comma into the same four-part format that initOption
        // parses back.
        modifyAddress = regionBuilder.toString() + "," + locationLayout.getFormValue();//存后台的地址格式
        //经度
        String lonDu = lonDuEdit.getText().toString();//度
        String lonFen = lonFenEdit.getText().toString();//分
        String lonMiao = lonMiaoEdit.getText().toString();//秒
        //纬度
        String latDu = latDuEdit.getText().toString();//度
        String latFen = latFenEdit.getText().toString();//分
        String latMiao = latMiaoEdit.getText().toString();//秒

        if (TextUtils.isEmpty(modifyName)) {
            ToastUtils.showShort("名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(modifyNumber)) {
            ToastUtils.showShort("编号不能为空");
            return;
        }
        if (TextUtils.isEmpty(modifyAddress)) {
            ToastUtils.showShort("位置不能为空");
            return;
        }
        if (TextUtils.isEmpty(lonDu)) {
            ToastUtils.showShort("经度信息不全");
            return;
        }
        if (TextUtils.isEmpty(lonFen)) {
            ToastUtils.showShort("经度信息不全");
            return;
        }
        if (TextUtils.isEmpty(lonMiao)) {
            ToastUtils.showShort("经度信息不全");
            return;
        }
        if (TextUtils.isEmpty(latDu)) {
            ToastUtils.showShort("纬度信息不全");
            return;
        }
        if (TextUtils.isEmpty(latFen)) {
            ToastUtils.showShort("纬度信息不全");
            return;
        }
        if (TextUtils.isEmpty(latMiao)) {
            ToastUtils.showShort("纬度信息不全");
            return;
        }

        String modifyLongitude = "";//提交后台的经度
        String modifyLatitude = "";//提交后台的纬度
        // Coordinates are rebuilt in the form that initData splits, for example "120°30′15″E". A
        // pair with neither radio checked sends an empty string.
        if (radioButtonE.isChecked()) {
            modifyLongitude = lonDu + "°" + lonFen + "′" + lonMiao + "″" + "E";
        }
        if (radioButtonW.isChecked()) {
            modifyLongitude = lonDu + "°" + lonFen + "′" + lonMiao + "″" + "W";
        }
        if (radioButtonN.isChecked()) {
            modifyLatitude = latDu + "°" + latFen + "′" + latMiao + "″" + "N";
        }
        if (radioButtonS.isChecked()) {
            modifyLatitude = latDu + "°" + latFen + "′" + latMiao + "″" + "S";
        }
        // The device name from the original entity identifies the lock; the edited values follow
        // in the order name, number, address, latitude, longitude.
        getP().modifyLockDetail(lockDetailEntity.getDeviceName(), modifyName, modifyNumber, modifyAddress, modifyLatitude, modifyLongitude);
    }

    @Override
    public ModifyLockInfoPresenter newP() {
        return new ModifyLockInfoPresenter();
    }

    /**
     * Posts an UpdateEvent through DevRing's bus manager, shows a success toast and closes the
     * screen.
     */
    public void modifyLockDetailSucceed() {
        DevRing.busManager().postEvent(new UpdateEvent());
        ToastUtils.showShort("修改锁静态属性成功");
        finish();
    }

    @Override
    public boolean isUseButterknife() {
        return true;
    }

    @Override
    public boolean swipeBackEnable() {
        return false;
    }
}
