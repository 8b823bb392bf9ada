/*
 * A dialog that cannot be cancelled and that edits a device's name. The device comes from the
 * arguments that newInstance sets, from setDevInfo or showWithDevInfo, or from saved state after
 * re-creation. Confirming a name that is not blank stores it as both the box name and the changed
 * name and upserts it through DevDbManager. It then notifies SyncManager with 1, shows a toast and
 * calls the optional listener before dismissing. The keyboard opens in onStart and is hidden in
 * dismiss.
 */
package com.braderio.m9ikandian.model.connect.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import com.braderio.m9ikandian.base.db.DevDbManager;
import com.braderio.m9ikandian.base.observer.SyncManager;
import com.braderio.m9ikandian.util.net.KeyboardUtil;
import com.braderio.m9ikandian.base.dialog.BaseDialog;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.model.connect.R;

/**
 * 描述：重命名设备Dialog
 */


public class RenameDevDialog extends BaseDialog implements View.OnClickListener {
    private EditText editName;
    private DevInfo devInfo;

    public void setListener(OnRenameListener listener) {
        this.listener = listener;
    }

    private OnRenameListener listener;



    /**
     * One key serves both the arguments and the saved state, so both hold the same DevInfo value.
     */
    private static final String EXTRA_NAME = "extra_name";

    public static RenameDevDialog newInstance(DevInfo devInfo) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_NAME, devInfo);
        RenameDevDialog fragment = new RenameDevDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the device that onSaveInstanceState stored when the dialog is re-created.
        if (savedInstanceState != null && savedInstanceState.getSerializable(EXTRA_NAME) != null) {
            devInfo = (DevInfo) savedInstanceState.getSerializable(EXTRA_NAME);
        }
        // Back presses and outside touches do not close it; only the two buttons do.
        setCancelable(false);
        setStyle(0, 0);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devInfo != null) {
            outState.putSerializable(EXTRA_NAME, devInfo);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rename_dev;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        // When arguments exist, they replace any device set earlier; a dialog shown with
        // showWithDevInfo and no arguments keeps the device given there.
        if (bundle != null) {
            devInfo = (DevInfo) bundle.getSerializable(EXTRA_NAME);
        }
        editName = (EditText) findView(R.id.ed_name_rename_dialog);
        findView(R.id.tv_cancel_rename_dialog).setOnClickListener(this);
        findView(R.id.tv_ok_rename_dialog).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        if (devInfo != null) {
            editName.setText(devInfo.getBoxName());
            // Puts the cursor after at most eight characters: a 12-character name leaves it at 8,
            // and a 2-character name leaves it at 2.
            editName.setSelection(devInfo.getBoxName().length() > 8 ? 8 : devInfo.getBoxName().length());
        }
        super.onResume();
    }


    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel_rename_dialog) {
            dismiss();
        } else if (id == R.id.tv_ok_rename_dialog) {
            // Only spaces are stripped for this check, so a name of two spaces is rejected, while
            // the stored name below keeps its spaces as typed.
            if (!"".equals(editName.getText().toString().replace(" ", ""))) {
                devInfo.setBoxName(editName.getText().toString());
                devInfo.setChangeName(editName.getText().toString());
                DevDbManager.getInstance(getContext()).upsertDevInfo(devInfo);
                SyncManager.getInstance().notifyObservers(1);
                ToastUtils.showToast(getHostActivity(), mContext.getString(R.string.tv_name_had_change));
                if (listener != null) {
                    listener.onRenamed(devInfo);
                }
                dismiss();
            } else {
                ToastUtils.showToast(getHostActivity(), mContext.getString(R.string.device_name_can_not_null));
            }
        }
    }

    @Override
    public void dismiss() {
        // Clears the field before hiding the keyboard, so a reused instance opens empty until
        // onResume fills it again.
        editName.setText("");
        KeyboardUtil.hideKeyboard(editName, mContext);
        super.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();

        KeyboardUtil.showKeyboard(editName, mContext);
    }

    public void setDevInfo(DevInfo devInfo) {
        this.devInfo = devInfo;
    }


    public void showWithDevInfo(DevInfo device, FragmentManager fragmentManager) {
        setDevInfo(device);
        show(fragmentManager, "");
    }


    public interface OnRenameListener {
        void onRenamed(DevInfo devInfo);
    }
}
