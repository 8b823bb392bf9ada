/*
 * A bottom sheet listing queued UPnP media items, with a count header and a close button. The
 * caller passes items, the current position and a Context through setData. onCreateDialog builds a
 * full-width, bottom-aligned dialog that neither back nor outside taps can cancel, and onStart
 * fills in the count and attaches an UpnpListAdapter. The adapter reports removals and selections
 * through ItemActionListener, which keeps the local list and position in step, and closing hands
 * the final list and position to OnUpnpListListener.
 */
package com.braderio.m9ikandian.module.tv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.UpnpListAdapter;

import java.util.ArrayList;

public class DialogUpnplist extends DialogFragment implements View.OnClickListener ,UpnpListAdapter.ItemActionListener{

    private View rootView;
    private TextView countView, closeView;
    private UpnpListAdapter adapter;
    private OnUpnpListListener listener;
    /**
     * A private working copy that setData appends to. Removals here leave the caller's list
     * untouched, and a second setData call adds to what is already present.
     */
    private ArrayList<IconifiedText> items = new ArrayList<IconifiedText>();
    private Context mContext;
    private RecyclerView recyclerView;

    /**
     * Index of the current item; both adapter callbacks update it, and it is returned on close.
     */
    private int position;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomFragmentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.upnpDialog);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_upnp_list, null);
        countView = (TextView) rootView.findViewById(R.id.tv_upnp_dialog_count);
        closeView = (TextView) rootView.findViewById(R.id.tv_upnp_dialog_close);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.upnp_music_video_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));


        dialog.setContentView(rootView);
        closeView.setOnClickListener(this);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        // MATCH_PARENT width plus bottom gravity makes the dialog span the full screen width along
        // the bottom edge.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (items != null) {
            countView.setText("(" + items.size() + ")");
        }

        // An empty list gets no adapter, so the list stays blank while the header shows "(0)".
        if (items.size() != 0 && items != null) {
            adapter = new UpnpListAdapter(mContext, items, position);
            recyclerView.setAdapter(adapter);
        }

        if (adapter != null) {
            adapter.setItemListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Because the dialog is not cancelable, this button is the only way out, and the listener
        // gets the final result before dismissal.
        if (id == R.id.tv_upnp_dialog_close) {
            goBack();
            dismiss();

        }
    }

    private void goBack() {
        if (listener != null) {
            listener.onItemsConfirmed(items, position);
        }
    }

    public void setData(ArrayList<IconifiedText> items, int position, Context context) {
        this.mContext = context;
        this.items.addAll(items);
        this.position = position;
    }


    /**
     * 列表使用时删除
     */
    @Override
    public void onItemRemoved(int pos, int position) {
        // pos indexes the local list, and the count text updates at once, so 5 items become "(4)".
        // The adapter's new current position is stored even when nothing is removed.
        if (items.get(pos) != null) {
            items.remove(pos);
            countView.setText("(" + items.size() + ")");
        }

        this.position = position;
    }

    @Override
    public void onItemSelected(int position) {

        // Selections are forwarded immediately, whereas removals reach the listener only on close.
        this.position = position;
        if (listener != null) {
            listener.onPositionChanged(position);
        }
    }

    public interface OnUpnpListListener {
        void onItemsConfirmed(ArrayList<IconifiedText> items, int position);

        void onPositionChanged(int position);
    }

    public void setListener(OnUpnpListListener listener) {
        this.listener = listener;
    }

}
