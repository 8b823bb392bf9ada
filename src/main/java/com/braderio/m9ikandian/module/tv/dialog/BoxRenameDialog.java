/*
 * Lets the user rename the currently connected box. The edit field is filled from
 * DeviceSearchManager.connectedDev. On confirm, the new name is written to that shared device
 * object, upserted into the device database, broadcast through SyncManager and passed to an
 * optional OnRenameListener, and then the dialog closes. connectedDev must be non-null whenever
 * views are built or resumed, because both paths read it directly.
 */
package com.braderio.m9ikandian.module.tv.dialog;

import android.view.View;
import android.widget.EditText;

import com.braderio.m9ikandian.base.dialog.BaseDialog;
import com.braderio.m9ikandian.base.db.DevDbManager;
import com.braderio.m9ikandian.base.observer.SyncManager;
import com.braderio.m9ikandian.base.ToastUtils;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.braderio.m9ikandian.module.tv.R;

public class BoxRenameDialog extends BaseDialog implements View.OnClickListener {

    private EditText nameEdit;
    private OnRenameListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_box_rename;
    }

    @Override
    protected void initViews() {
        nameEdit = (EditText) findView(R.id.ed_box_rename_dialog);
        nameEdit.setText(DeviceSearchManager.connectedDev.getBoxName());
        findView(R.id.tv_ok_box_rename_dialog).setOnClickListener(this);
        findView(R.id.tv_cancel_box_rename_dialog).setOnClickListener(this);
        findView(R.id.iv_clean_box_rename_dialog).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id= v.getId();
        if (id==R.id.tv_ok_box_rename_dialog) {

            String name = nameEdit.getText().toString();
            // Only space characters are stripped for the emptiness check, so "   " is rejected. A
            // name like " TV " passes and keeps its spaces, because the unmodified field text is
            // what gets saved.
            if (name.replace(" ","").equals("")){
                ToastUtils.showToast(getActivity(),mContext.getString(R.string.device_name_can_not_null));
            }else {

                DeviceSearchManager.connectedDev.setBoxName(nameEdit.getText().toString());
                DeviceSearchManager.connectedDev.setChangeName(nameEdit.getText().toString());
                // The in-memory device is updated first, so the database row and the observers
                // (notified with code 1) see the new name.
                DevDbManager.getInstance(getContext()).upsertDevInfo(DeviceSearchManager.connectedDev);
                SyncManager.getInstance().notifyObservers(1);
                ToastUtils.showToast(getActivity(),mContext.getString(R.string.tv_name_had_change));
                if (listener != null){
                    listener.onRenamed(name);
                }
                dismiss();
            }
        } else if(id==R.id.tv_cancel_box_rename_dialog) {
            dismiss();
        } else if(id==R.id.iv_clean_box_rename_dialog) {
            nameEdit.setText("");
        }
    }

    @Override
    public void onResume() {
        // The field is refilled from the stored name on every resume, which discards unsaved
        // edits. The cursor goes to the end of the name but never past index 8, so "LivingRoomTV"
        // (12 characters) puts it at 8.
        nameEdit.setText(DeviceSearchManager.connectedDev.getBoxName());
        int length = DeviceSearchManager.connectedDev.getBoxName().length();
        if (length > 8){
            length = 8;
        }
        nameEdit.setSelection(length);
        super.onResume();


    }

    public void setListener(OnRenameListener listener) {
        this.listener = listener;
    }

    public interface OnRenameListener{
        void onRenamed(String name);
    }

}
