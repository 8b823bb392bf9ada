/*
 * Shows a folder's images in a four-column grid that can be flat or split into sections by
 * modification date or by index letter, and starts playback on a UPnP renderer or locally. The
 * item list comes from the intent or from UpnpPictureFragment, and the saved sort mode picks which
 * list the adapter shows: itemList itself, or a copy with header items inserted at recorded split
 * indices. Because adapter positions count those headers, toDataPosition maps them back to
 * itemList indices for clicks and selection. In edit mode a horizontal drag across the grid
 * toggles each item it passes over, and the title shows the selection count. The start button
 * sends either all items or only the selected ones to UpnpShowImagesActivity and UpnpPlayer.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.model.connect.ConnectionManager;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.UpnpImageAdapter;
import com.braderio.m9ikandian.module.tv.fragment.UpnpPictureFragment;
import com.braderio.m9ikandian.module.tv.manager2.UpnpPlayer;
import com.braderio.m9ikandian.module.tv.view.UpnpSortPopupWindow;
import com.braderio.m9ikandian.util.IndexHelper;
import com.braderio.m9ikandian.base.AppGlobals;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class UpnpImageActivity extends BaseActivity implements RecyclerView.OnItemTouchListener, View.OnClickListener, UpnpImageAdapter.ImageActionListener, UpnpSortPopupWindow.OnSortSelectedListener {

    private String TAG;
    private RecyclerView recyclerView;
    private TextView deleteText, topText, sectionHeaderText, titleText, leftText;
    private ImageView backImage, sortButton;
    /**
     * selectedList is rebuilt from the selected flags of itemList just before it is sent for
     * playback; itemList is the data list that selection flags are kept on.
     */
    private ArrayList<IconifiedText> itemList, selectedList = new ArrayList<>();
    /**
     * Section lists hold every item of itemList plus one header item per group; they are built
     * once and then reused.
     */
    private ArrayList<IconifiedText> timeSectionList, letterSectionList;
    private UpnpImageAdapter imageAdapter;
    /**
     * Adapter positions of the header items in the matching section list, in ascending order;
     * isSectionHeader and toDataPosition depend on that order.
     */
    private int[] timeSplitIndices, letterSplitIndices;
    private GridLayoutManager gridLayoutManager;
    private UpnpSortPopupWindow sortPopup;
    /**
     * Group builders compare each item against the previous one's date or letter; lastLetter
     * starts as "1" so the first item always opens a group.
     */
    private String currentDateText, lastDateText, lastLetter = "1";
    private String folderTitle;
    /**
     * First visible adapter position last used for the section header text, so the text is
     * refreshed only when that position changes.
     */
    private int lastSpanIndex = 0;
    /**
     * The three mode flags are static, so they are shared by every instance of this activity and
     * keep their values between launches; setSortMode sets exactly one of them.
     */
    public static boolean isFlatMode, isTimeSplitMode, isLetterSplitMode, selectAll;
    private boolean editMode = false;
    /**
     * x and y hold the ACTION_DOWN point that later move events measure their drag distance from.
     */
    int x, y;//拖动手指的坐标
    /**
     * Last adapter position toggled by a drag, so that move events over the same cell do not flip
     * it back and forth.
     */
    int lastTouchPosition = -1;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_upnp_list;
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // The order matters: readIntent sets the mode flags and builds the section lists,
        // initViews uses the flags, and setupRecyclerView picks the list for the adapter.
        readIntent(getIntent());
        initViews();
        setupRecyclerView();
    }

    protected void readIntent(Intent intent) {
        itemList = intent.getParcelableArrayListExtra("list");
        folderTitle = intent.getStringExtra("title");
        // When no list is passed, the first folder in UpnpPictureFragment.pictureList is shown
        // instead.
        if (null == itemList) {
            itemList = UpnpPictureFragment.pictureList.get(0).getPathList();
            folderTitle = UpnpPictureFragment.pictureList.get(0).getFolderName();
        } else {
            editMode = false;
        }
        // The sort mode is saved per folder title, so it must be read after folderTitle is set.
        setSortMode(loadSortMode());
    }

    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_upnp_images_videos);
        deleteText = (TextView) findViewById(R.id.tv_upnp_list_delete);
        deleteText.setOnClickListener(this);
        deleteText.setText(R.string.start_upnp);
        topText = (TextView) findViewById(R.id.tv_upnp_top_text);
        sortPopup = new UpnpSortPopupWindow(this);
        sortPopup.setSortStyle("image", folderTitle);
        sortPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopup.setOnSortSelectedListener(this);
        sectionHeaderText = (TextView) findViewById(R.id.tv_upnp_recycle_top);
        if (isFlatMode) {
            sectionHeaderText.setVisibility(View.GONE);
        } else {
            sectionHeaderText.setVisibility(View.VISIBLE);
            // Position 0 sets the header text to the first section before any scrolling happens.
            updateTopText(0);
        }
        backImage = (ImageView) findView(R.id.iv_back);
        sortButton = (ImageView) findView(R.id.iv_upnp_image_top_show_pop);
        titleText = (TextView) findView(R.id.tv_upnp_image_title);
        leftText = (TextView) findView(R.id.tv_upnp_image_left);
        sortButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        leftText.setOnClickListener(this);
    }

    protected void setupRecyclerView() {
        createAdapter();
        imageAdapter.setItemListener(this);
        recyclerView.setAdapter(imageAdapter);
        gridLayoutManager = new GridLayoutManager(this, 4);
        // 分隔条占满一整行
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 1;
                if (isFlatMode) {
                    // 平坦模式
                    spanSize = 1;
                } else if (isTimeSplitMode) {
                    if (timeSectionList.get(position).isTimeSplit) {
                        spanSize = 4;
                    }
                } else if (isLetterSplitMode) {
                    if (letterSectionList.get(position).isLetterSplit) {
                        spanSize = 4;
                    }
                }
                return spanSize;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        TAG = "UpnpImageActivity";
        // selectAll is a static flag that is set to true each time the grid is set up.
        selectAll = true;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isFlatMode) {
                    // Only a change in the first visible position updates the header text, which
                    // keeps it in step with the section at the top of the grid.
                    if (lastSpanIndex != gridLayoutManager.findFirstVisibleItemPosition()) {
                        lastSpanIndex = gridLayoutManager.findFirstVisibleItemPosition();
                        updateTopText(lastSpanIndex);
                    }
                }
            }
        });
    }

    private void createAdapter() {
        if (isTimeSplitMode) {
            imageAdapter = new UpnpImageAdapter(this, timeSectionList, editMode);
        } else if (isLetterSplitMode) {
            imageAdapter = new UpnpImageAdapter(this, letterSectionList, editMode);
        } else {
            imageAdapter = new UpnpImageAdapter(this, itemList, editMode);
        }
    }

    /**
     * index is an adapter position in the current section list; in flat mode the text is set to an
     * empty string.
     */
    private void updateTopText(int index) {
        String topStr = "";
        if (isTimeSplitMode) {
            topStr = formatItemDate(index);
        } else if (isLetterSplitMode) {
            // IndexHelper.defaultIndex is shared static state: it is "#" here for display but "Z"
            // during sorting, so each caller sets it right before use.
            IndexHelper.defaultIndex = "#";
            topStr = IndexHelper.getIndexLetter(letterSectionList.get(index).getText());
        }
        sectionHeaderText.setText(topStr);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This mirrors updateEditUi, and in edit mode it also restores the selection count and the
        // start button state.
        if (editMode) {
            deleteText.setVisibility(View.VISIBLE);
            setDeleteEnabled(updateSelectionCount());
            topText.setVisibility(View.GONE);
            leftText.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.GONE);
        } else {
            deleteText.setVisibility(View.GONE);
            leftText.setVisibility(View.GONE);
            topText.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);
        }
        recyclerView.addOnItemTouchListener(this);
    }

    /**
     * Keeps itemList order, so selected items are played in the order they appear in the grid.
     */
    private void collectSelected() {
        selectedList.clear();
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).selected) {
                selectedList.add(itemList.get(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The delete view is labelled as the start button and opens the viewer from the first
        // item.
        if (v.getId() == R.id.tv_upnp_list_delete) { //Start play
            openImageViewer(0);
        } else if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_upnp_image_left) {
            // Leaving selection mode turns off the adapter's check state and puts back the normal
            // title bar.
            imageAdapter.setSelectionMode(false);
            imageAdapter.notifyDataSetChanged();
            editMode = false;
            updateEditUi(editMode);
        } else if (v.getId() == R.id.iv_upnp_image_top_show_pop) {
            if (sortPopup != null) {
                // The popup is refreshed with the saved mode for this folder before it is shown.
                sortPopup.setSortSelection(loadSortMode(), folderTitle);
            }
            showSortPopup();
        }
    }

    private void setDeleteEnabled(boolean isEnable) {
        if (isEnable) {
            deleteText.setSelected(true);
            deleteText.setClickable(true);
        } else {
            deleteText.setSelected(false);
            deleteText.setClickable(false);
        }
    }

    private void showSortPopup() {
        if (sortPopup != null) {
            // The horizontal offset is the display width minus the popup's width, measured from
            // the sort button.
            int right = getWindowManager().getDefaultDisplay().getWidth() - sortPopup.getWidth();
            sortPopup.showAsDropDown(sortButton, right, 0);
        }
    }

    private void openImageViewer(int position) {
        Intent intent = new Intent(this, UpnpShowImagesActivity.class);
        // With no connection the viewer gets the "native" flag; otherwise UpnpPlayer is started
        // before its playlist is set.
        if (!ConnectionManager.getInstance().isConnected()) {
            intent.putExtra("native", true);
        } else {
            UpnpPlayer.getInstance().start(this);
        }
        // In edit mode only the selected items are sent, and position then indexes into that
        // smaller list.
        if (editMode) {
            collectSelected();
            intent.putExtra("list", selectedList);
            UpnpPlayer.getInstance().setPlaylist(selectedList, position);
        } else {
            intent.putExtra("list", itemList);
            UpnpPlayer.getInstance().setPlaylist(itemList, position);
        }
        intent.putExtra("currentPosition", position);
        startActivity(intent);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        boolean isIntercept = false;
        // Outside edit mode touches are never intercepted, so the grid scrolls and clicks as
        // usual.
        if (!editMode) return isIntercept;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = (int) e.getX();
                y = (int) e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int xDistance, yDistance;//移动距离
                float xLast, yLast;
                xLast = e.getX();
                yLast = e.getY();
                // Adding 0.5 before the int cast rounds the distance, e.g. a move of 12.6 px gives
                // 13.
                xDistance = (int) (xLast - x + 0.5f);
                yDistance = (int) (yLast - y + 0.5f);
                // A mostly horizontal drag (|dx| > |dy|) is taken over for drag selection;
                // vertical drags are left to scrolling.
                if (Math.abs(xDistance) - Math.abs(yDistance) > 0) {//左右滑
                    isIntercept = true;
                }
                break;
        }
        return isIntercept;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        int position;
        // getChildAdapterPosition returns -1 (NO_POSITION) when the finger is over no cell; such
        // events are ignored.
        int touchPosition = recyclerView.getChildAdapterPosition(recyclerView.findChildViewUnder(e.getX(), e.getY()));
        if (lastTouchPosition == touchPosition || touchPosition == -1) return;
        // Header cells are not selectable, so touches on them are ignored.
        if (isSectionHeader(touchPosition)) {// 点中header
        } else {//点中item
            lastTouchPosition = touchPosition;
            if (isTimeSplitMode) {
                position = toDataPosition(touchPosition);
            } else if (isLetterSplitMode) {
                position = toDataPosition(touchPosition);
            } else {
                position = touchPosition;
            }
            Log.e(TAG, "exactPosition = " + position);
            // Selection lives on itemList, so the adapter position is converted first, while the
            // redraw below uses the adapter position.
            itemList.get(position).selected = !itemList.get(position).selected;
            imageAdapter.notifyItemChanged(touchPosition);
            setDeleteEnabled(updateSelectionCount());
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        //不做任何操作
    }

    //判断是不是分隔泪条
    private boolean isSectionHeader(int touchPosition) {
        boolean result = false;
        if (isTimeSplitMode) {
            for (int i = 0; i < timeSplitIndices.length; i++) {
                if (touchPosition == timeSplitIndices[i]) {
                    result = true;
                    break;
                }
            }
        } else if (isLetterSplitMode) {
            for (int i = 0; i < letterSplitIndices.length; i++) {
                if (touchPosition == letterSplitIndices[i]) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Subtracts the number of headers that come before position. With splits [0, 3]: position 2
     * passes index 0 and stops at 3, giving 2 − 1 = 1; position 4 passes both, giving 4 − 2 = 2.
     */
    private int toDataPosition(int position) {
        int count = 0, result = position;
        if (isTimeSplitMode) {
            if (null == timeSplitIndices) {
                return position;
            }
            for (int i = 0; i < timeSplitIndices.length; i++) {
                // A position equal to a split index is a header itself, so only headers before it
                // are counted.
                if (position <= timeSplitIndices[i]) {
                    Log.e(TAG, "count = " + count);
                    return result - count;
                } else {
                    count++;
                }
            }
        } else if (isLetterSplitMode) {
            if (null == letterSplitIndices) {
                return position;
            }
            for (int i = 0; i < letterSplitIndices.length; i++) {
                if (position <= letterSplitIndices[i]) {
                    Log.e(TAG, "count = " + count);
                    return result - count;
                } else {
                    count++;
                }
            }
        }
        // This is reached when position lies after the last header, or in flat mode with a count
        // of 0.
        return result - count;
    }

    @Override
    public void onItemSelectChanged(int startPosition, boolean isSelect, IconifiedText item) {
        // The adapter reports adapter positions, so this also goes through toDataPosition.
        itemList.get(toDataPosition(startPosition)).selected = isSelect;
        setDeleteEnabled(updateSelectionCount());
    }

    @Override
    public void onItemClick(View item, int position) {
        // The adapter position is converted so the viewer opens on the matching itemList item.
        openImageViewer(toDataPosition(position));
    }

    @Override
    public void onSelectionModeChanged(boolean isSelectionMode) {
        // editMode is flipped on each call, while the UI follows the isSelectionMode argument.
        editMode = !editMode;
        imageAdapter.notifyDataSetChanged();
        updateEditUi(isSelectionMode);
    }

    private void updateEditUi(boolean isSelectionMode) {
        if (isSelectionMode) {
            deleteText.setVisibility(View.VISIBLE);
            topText.setVisibility(View.GONE);
            leftText.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.GONE);
            titleText.setText("请选择项目");
        } else {
            deleteText.setVisibility(View.GONE);
            topText.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.GONE);
            titleText.setText("图片");
        }
    }

    /**
     * Counts selected items across itemList, shows the count in the title and returns true when
     * there is at least one, which enables the start button.
     */
    private boolean updateSelectionCount() {
        boolean result = false;
        int count = 0;
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).selected) count++;
        }
        if (count > 0) {
            titleText.setText(" 以选择" + count + "项");
            result = true;
        } else {
            titleText.setText("选择项目");
        }
        return result;
    }

    /**
     * File.lastModified returns 0 when the file cannot be read, so such items sort and group as
     * that one time.
     */
    private long getFileLastModified(String filePath) {
        File file = new File(filePath);
        long modifiedTime = file.lastModified();
        return modifiedTime;
    }

    @Override
    public void onSortSelected(int index) {
        setSortMode(index);
        updateTopText(0);
        // Indices 0, 1 and 2 are time, letter and flat; the header text is set before the list is
        // swapped, using the new mode's list at position 0.
        if (index == 0) { // 时间分隔
            imageAdapter.setData(timeSectionList);
            sectionHeaderText.setVisibility(View.VISIBLE);
        } else if (index == 1) { // 字母分隔
            imageAdapter.setData(letterSectionList);
            sectionHeaderText.setVisibility(View.VISIBLE);
        } else if (index == 2) { // 平坦模式
            imageAdapter.setData(itemList);
            sectionHeaderText.setVisibility(View.GONE);
        }
        imageAdapter.notifyDataSetChanged();
    }

    private void setSortMode(int mode) {
        // Nothing changes with an empty or null list, so the flags and section lists keep their
        // earlier values.
        if (null == itemList || itemList.size() == 0) return;
        if (mode == 0) { // 时间分隔
            isFlatMode = false;
            isTimeSplitMode = true;
            isLetterSplitMode = false;
            buildTimeSections();
        } else if (mode == 1) { // 字母分隔
            // The section list is built before the flags change, so the flags seen while building
            // are those of the earlier mode.
            buildLetterSections();
            isFlatMode = false;
            isTimeSplitMode = false;
            isLetterSplitMode = true;
        } else if (mode == 2) { // 平坦模式
            isFlatMode = true;
            isTimeSplitMode = false;
            isLetterSplitMode = false;
        }
    }

    /**
     * 初始化汉字分字母分隔datas
     */
    private void buildLetterSections() {
        // Sorts itemList in place by index letter in ascending order; the default index "Z" during
        // sorting puts items with no letter after the letters.
        Collections.sort(itemList, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return compareByLetter((IconifiedText) first, (IconifiedText) second);
            }

            public int compareByLetter(IconifiedText ope1, IconifiedText ope2) {
                IndexHelper.defaultIndex = "Z";
                String letter1 = IndexHelper.getIndexLetter(ope1.getText());
                String letter2 = IndexHelper.getIndexLetter(ope2.getText());
                return letter1.compareTo(letter2);
            }
        });
        // Once the section list exists the grouping is not rebuilt, even though itemList was
        // sorted again above.
        if (null != letterSectionList) { //已经有了分隔的数据
            return;
        }
        //先统计一共可以分成几个组
        ArrayList<Integer> pos = new ArrayList<Integer>();
        // Records the itemList index where each new letter group starts, using
        // isSameLetterAsPrevious.
        for (int i = 0; i < itemList.size(); i++) {
            if (!isSameLetterAsPrevious(i)) {
                int position = i;
                pos.add(position);
            }
        }
        letterSplitIndices = new int[pos.size()];
        letterSectionList = new ArrayList<IconifiedText>();
        letterSectionList.addAll(itemList);
        for (int i = 0; i < pos.size(); i++) {
            IconifiedText item = new IconifiedText();
            item.isLetterSplit = true;
            // The header copies the text of its group's first item, so updateTopText can get the
            // letter from it.
            item.setText(itemList.get(pos.get(i)).getText());
            // Each header inserted earlier shifts later items by one, so group i's header goes at
            // its start index plus i. For groups starting at 0 and 2 in [A, A, B], headers go at 0
            // and 3, giving [H, A, A, H, B].
            letterSplitIndices[i] = pos.get(i) + i;
            letterSectionList.add(letterSplitIndices[i], item);
        }

    }

    /**
     * 初始化汉字按时间分段
     */
    private void buildTimeSections() {
        if (null == itemList || itemList.size() == 0) return;
        Collections.sort(itemList, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return compareByTime((IconifiedText) first, (IconifiedText) second);
            }

            public int compareByTime(IconifiedText ope1, IconifiedText ope2) {
                // Comparing in reverse puts the newest files first; every comparison reads both
                // files' times from the file system.
                long lastModified1 = getFileLastModified(ope1.getPath());
                long lastModified2 = getFileLastModified(ope2.getPath());
                long offset = lastModified1 - lastModified2;
                if (offset > 0) {
                    return -1;
                } else if (offset == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        // As with letters, the section list built on the first call is kept for later calls.
        if (null != timeSectionList) { //已经有了分隔的数据
            return;
        }
        //先统计一共可以分成几个组
        ArrayList<Integer> pos = new ArrayList<Integer>();
        for (int i = 0; i < itemList.size(); i++) {
            if (!isSameDateAsPrevious(i)) {
                int position = i;
                pos.add(position);
            }
        }
        timeSplitIndices = new int[pos.size()];
        timeSectionList = new ArrayList<IconifiedText>();
        timeSectionList.addAll(itemList);
        for (int i = 0; i < pos.size(); i++) {
            IconifiedText item = new IconifiedText();
            item.isTimeSplit = true;
            // The header copies its group's first path, so formatItemDate shows that group's date
            // when the header is at the top.
            item.setPath(itemList.get(pos.get(i)).getPath());
            // Same shift as the letter sections: group i's header goes at its start index plus i.
            timeSplitIndices[i] = pos.get(i) + i;
            timeSectionList.add(timeSplitIndices[i], item);
        }

    }

    /**
     * Has a side effect: when the date differs it stores the new date as lastDateText, so calls
     * must go through itemList in order from index 0.
     */
    public boolean isSameDateAsPrevious(int position) {
        long lastModified = getFileLastModified(itemList.get(position).getPath());
        // Dates are compared at day resolution, so files changed on the same calendar day fall
        // into one group.
        currentDateText = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(lastModified);
        if (currentDateText.equals(lastDateText)) {
            return true;
        } else {
            lastDateText = currentDateText;
            return false;
        }
    }

    /**
     * position is an index into timeSectionList, which includes header items.
     */
    public String formatItemDate(int position) {
        long lastModified = getFileLastModified(timeSectionList.get(position).getPath());
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(lastModified);
    }

    /**
     * ta前后字母，是否相同
     *
     * @param position 第几个item
     * @return true/false
     */
    private boolean isSameLetterAsPrevious(int position) {
        // Like the date check, this stores each new letter, so calls must go in order; the letter
        // depends on whatever IndexHelper.defaultIndex was last set to.
        String letter = IndexHelper.getIndexLetter(itemList.get(position).getText());
        if (lastLetter.equals(letter)) {
            return true;
        } else {
            lastLetter = letter;
            return false;
        }
    }

    /**
     * The sort mode is stored under the folder title as the key, and 2 (flat) is the default when
     * no mode is saved.
     */
    private int loadSortMode() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppGlobals.mContext);
        return preferences.getInt(folderTitle, 2);
    }
}
