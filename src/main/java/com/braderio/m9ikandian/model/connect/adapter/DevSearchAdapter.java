package com.braderio.m9ikandian.model.connect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.model.connect.BoxManager;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.model.connect.R;
import com.braderio.m9ikandian.model.connect.device.DeviceSearchManager;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The TVs the search found, in the connect popup, and under them a row to pick a brand, open the
 * help or give up. Tapping a TV picks it: it becomes the connected device and BoxManager connects
 * to it as its kind of box. For a TV app that announced itself (box 101) that raises the
 * "connected" event, on which ConnectEventHandler starts ConnectHelper's task that opens the TV
 * app's link; for a TV of no known kind the TV app's next announcement connects it (UdpReceiver).
 */
public class DevSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_DEV = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context mContext;
    private List<DevInfo> devs;
    private final FooterActionListener listener;
    /** Ip of the connected device when refresh last ran; its row says "connected". */
    private String connectedIp;

    public interface FooterActionListener {
        /** Pick a brand: the popup shows the brand grid. */
        void onSelectClick();

        /** The help page was opened. */
        void onHelpClick();

        /** No TV to connect: go on without one. */
        void onNoDeviceClick();
    }

    public DevSearchAdapter(Context context, List<DevInfo> devs, FooterActionListener listener) {
        this.mContext = context;
        this.devs = devs;
        this.listener = listener;
        refresh();
    }

    public void setData(List<DevInfo> devs) {
        this.devs = devs;
    }

    /**
     * Reads the connected device again, for the "connected" mark.
     */
    public void refresh() {
        connectedIp = DeviceSearchManager.hasConnectedBox() ? DeviceSearchManager.connectedDev.getIp() : null;
    }

    @Override
    public int getItemViewType(int position) {
        return position < devs.size() ? TYPE_DEV : TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        return devs.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_DEV) {
            return new DevHolder(inflater.inflate(R.layout.item_search_dev, parent, false));
        }
        return new FooterHolder(inflater.inflate(R.layout.item_search_dev_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DevHolder) {
            final DevInfo dev = devs.get(position);
            DevHolder devHolder = (DevHolder) holder;
            devHolder.name.setText(dev.getBoxName());
            if (!TextUtils.isEmpty(dev.getImgUrl())) {
                Glide.with(mContext).load(dev.getImgUrl()).into(devHolder.logo);
            } else {
                devHolder.logo.setImageResource(R.mipmap.ic_launcher);
            }
            devHolder.state.setVisibility(dev.getIp() != null && dev.getIp().equals(connectedIp) ? View.VISIBLE : View.GONE);
            devHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(dev);
                }
            });
        }
    }

    /**
     * The picked TV becomes DeviceSearchManager.connectedDev; a TV picked before is let go first.
     * Picking the TV the app is already linked to changes nothing.
     */
    private void pick(DevInfo dev) {
        DevInfo old = DeviceSearchManager.connectedDev;
        boolean same = old.getIp() != null && old.getIp().equals(dev.getIp());
        if (same && ConnectionManager.getInstance().isConnected()) {
            return;
        }
        if (!same && DeviceSearchManager.hasConnectedBox()) {
            BoxManager.getInstance().disconnect3(old.getIp(), old.getBoxId());
            ConnectionManager.getInstance().resetDevice();
        }
        DeviceSearchManager.connectedDev = dev;
        refresh();
        notifyDataSetChanged();
        BoxManager.getInstance().connect(dev.getIp(), dev.getBoxId());
    }

    private class DevHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;
        final TextView state;

        DevHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.iv_logo_search_dev_item);
            name = (TextView) itemView.findViewById(R.id.tv_name_search_dev_item);
            state = (TextView) itemView.findViewById(R.id.tv_state_search_dev_item);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.tv_select_search_dev_footer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSelectClick();
                }
            });
            itemView.findViewById(R.id.tv_help_search_dev_footer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/lib_connect/conn_help").navigation();
                    listener.onHelpClick();
                }
            });
            itemView.findViewById(R.id.tv_none_search_dev_footer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNoDeviceClick();
                }
            });
        }
    }
}
