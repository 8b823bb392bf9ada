/*
 * Binds a list of hot articles into a RecyclerView using two row layouts: one with a single icon
 * and one with up to three images. getItemViewType picks the layout from each article's imgNumber.
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it by checking the
 * holder's class. Each bind asks AppDbManager whether the article was read and colors the title to
 * match. Glide loads the images, and row clicks are passed to the optional listener with the
 * adapter position.
 */
package com.braderio.m9ikandian.module.film.discovery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.db.AppDbManager;
import com.braderio.m9ikandian.base.entity.HotArticleInfo;
import com.braderio.m9ikandian.module.film.FilmResources;

import java.util.List;

public class HotArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Backing data whose indexes are the adapter positions. It must not be null, because
     * getItemCount calls size() on it directly. A null entry is tolerated: it gets the
     * single-image type and its views are not filled.
     */
    private List<HotArticleInfo> articles;

    /**
     * May be null, in which case row clicks do nothing.
     */
    private OnArticleClickListener listener;

    public interface OnArticleClickListener {

        void onItemClick(int position);
    }

    /**
     * The two view-type keys. getItemViewType returns them and onCreateViewHolder maps them to
     * layouts, so both methods must change together.
     */
    public static final int TYPE_SINGLE_IMAGE = 1;

    public static final int TYPE_MULTI_IMAGE = 2;

    public HotArticleAdapter(Context context
            , List<HotArticleInfo> articles, OnArticleClickListener listener) {
        this.listener = listener;
        this.articles = articles;
        this.context = context;
    }

    /**
     * Only swaps the reference. The caller must notify the adapter afterwards, or the RecyclerView
     * keeps showing rows and counts from the old list.
     */
    public void setArticles(List<HotArticleInfo> articles) {
        this.articles = articles;
    }

    /**
     * The branch is chosen by holder class, which comes from the view type that getItemViewType
     * gave this position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof SingleImageArticleViewHolder) {
            SingleImageArticleViewHolder singleImageHolder = (SingleImageArticleViewHolder) holder;
            HotArticleInfo info = articles.get(position);
            if (info != null) {
                // The read state is looked up in the database on every bind. Both branches set a
                // color, so a recycled row never keeps the previous article's read or unread
                // color.
                boolean isRead = AppDbManager.getInstance(context)
                        .isArticleRead(info.getId());
                if (!isRead) {
                    singleImageHolder.titleView.setTextColor(context.getResources().getColor(FilmResources.Color2.discovery_hot_article_list_title_color));
                } else {

                    singleImageHolder.titleView.setTextColor(context.getResources().getColor(FilmResources.Color2.discovery_hot_article_list_title_read_color));
                }

                // The title is cleared before the optional set, so a null or empty headline shows
                // a blank title instead of the text of the article this holder showed before.
                singleImageHolder.titleView.setText("");
                if (!TextUtils.isEmpty(info.getHeadline())) {
                    singleImageHolder.titleView.setText(info.getHeadline());
                }

                singleImageHolder.authorView.setText("");
                if (!TextUtils.isEmpty(info.getAuthor())) {
                    singleImageHolder.authorView.setText(info.getAuthor());
                }

                // String concatenation turns the number into text, so a count of 120 shows as
                // "120".
                singleImageHolder.readCountView.setText(info.getDummyVisits() + "");

                // Only an imgNumber of exactly 1 loads the icon. A value of 0 shows no image even
                // when URLs are present; the previous article's icon is cleared first.
                Glide.clear(singleImageHolder.iconImage);
                if (info.getImgNumber() == 1) {
                    List<String> imgUrlList = info.getImgUrlList();
                    // A null or empty URL list leaves the just-cleared icon empty, even when
                    // imgNumber is 1.
                    if (imgUrlList != null && imgUrlList.size() > 0) {
                        Glide.with(context).load(imgUrlList.get(0))
                                .centerCrop().into(singleImageHolder.iconImage);
                    }
                }
            }

            // The listener captures the position passed to this bind, so the click reports that
            // index into articles. The listener is attached even when the entry is null.
            singleImageHolder.itemFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });


        } else if (holder instanceof MultiImageArticleViewHolder) {

            MultiImageArticleViewHolder multiImageHolder = (MultiImageArticleViewHolder) holder;
            HotArticleInfo info = articles.get(position);
            if (info != null) {
                // The title color and text fields are handled exactly as in the single-image
                // branch.
                boolean isRead = AppDbManager.getInstance(context)
                        .isArticleRead(info.getId());
                if (!isRead) {
                    multiImageHolder.titleView.setTextColor(context.getResources().getColor(FilmResources.Color2.discovery_hot_article_list_title_color));
                } else {

                    multiImageHolder.titleView.setTextColor(context.getResources().getColor(FilmResources.Color2.discovery_hot_article_list_title_read_color));
                }
                multiImageHolder.titleView.setText("");
                if (!TextUtils.isEmpty(info.getHeadline())) {
                    multiImageHolder.titleView.setText(info.getHeadline());
                }

                multiImageHolder.authorView.setText("");
                if (!TextUtils.isEmpty(info.getAuthor())) {
                    multiImageHolder.authorView.setText(info.getAuthor());
                }

                multiImageHolder.readCountView.setText(info.getDummyVisits() + "");

                // imgNumber decides how many slots get filled: 1 fills left, 2 fills left and
                // middle, and 3 or more fills all three. Each branch needs at least that many
                // URLs. For example, imgNumber 3 with only 2 URLs loads no image at all. All three
                // are cleared first, so unfilled slots keep no image of the previous article.
                int imgNumber = info.getImgNumber();
                Glide.clear(multiImageHolder.imageLeft);
                Glide.clear(multiImageHolder.imageMiddle);
                Glide.clear(multiImageHolder.imageRight);

                List<String> imgUrlList = info.getImgUrlList();
                // A null or empty URL list skips every load, so all three slots stay cleared.
                if (imgUrlList != null && imgUrlList.size() > 0) {
                    if (imgNumber == 1) {
                        Glide.with(context).load(imgUrlList.get(0))
                                .centerCrop().into(multiImageHolder.imageLeft);
                    } else if (imgNumber == 2) {
                        // For example, imgNumber 2 with URLs a, b and c loads a into the left slot
                        // and b into the middle one. The right slot stays cleared, and c is
                        // ignored.
                        if (imgUrlList.size() > 1) {
                            Glide.with(context).load(imgUrlList.get(0))
                                    .centerCrop().into(multiImageHolder.imageLeft);
                            Glide.with(context).load(imgUrlList.get(1))
                                    .centerCrop().into(multiImageHolder.imageMiddle);

                        }
                    } else if (imgNumber >= 3) {
                        if (imgUrlList.size() > 2) {
                            Glide.with(context).load(imgUrlList.get(0))
                                    .centerCrop().into(multiImageHolder.imageLeft);
                            Glide.with(context).load(imgUrlList.get(1))
                                    .centerCrop().into(multiImageHolder.imageMiddle);
                            Glide.with(context).load(imgUrlList.get(2))
                                    .centerCrop().into(multiImageHolder.imageRight);
                        }
                    }
                }
            }


            multiImageHolder.itemFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each type inflates its own layout. Both layouts must contain every id that the matching
        // holder looks up.
        if (viewType == TYPE_SINGLE_IMAGE) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(FilmResources.LayoutRes.item_hot_article_list, parent, false);
            return new SingleImageArticleViewHolder(itemView);

        } else if (viewType == TYPE_MULTI_IMAGE) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(FilmResources.LayoutRes.item_hot_article_list_multitype, parent, false);
            return new MultiImageArticleViewHolder(itemView);
        } else {
            // getItemViewType in this adapter only returns the two types above.
            return null;
        }

    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Any imgNumber above 1 selects the multi-image row. For example, 2 or 3 gives
     * TYPE_MULTI_IMAGE, while 0, 1 or a null entry gives TYPE_SINGLE_IMAGE.
     */
    @Override
    public int getItemViewType(int position) {

        HotArticleInfo info = articles.get(position);

        if (info != null) {
            return info.getImgNumber() > 1 ? TYPE_MULTI_IMAGE : TYPE_SINGLE_IMAGE;
        } else {

            return TYPE_SINGLE_IMAGE;
        }
    }

    /**
     * Looks up the three image slots and the shared text and frame views once, in the constructor,
     * so binds reuse them without searching the view tree again.
     */
    public class MultiImageArticleViewHolder extends RecyclerView.ViewHolder {


        private ImageView imageLeft;

        private ImageView imageMiddle;

        private ImageView imageRight;

        private TextView titleView;

        private TextView authorView;

        private TextView readCountView;

        private RelativeLayout itemFrame;

        public MultiImageArticleViewHolder(View itemView) {
            super(itemView);
            imageLeft = (ImageView) itemView.findViewById(FilmResources.IdRes.iv_art_image_left);
            imageMiddle = (ImageView) itemView.findViewById(FilmResources.IdRes.iv_art_image_middle);
            imageRight = (ImageView) itemView.findViewById(FilmResources.IdRes.iv_art_image_right);
            titleView = (TextView) itemView.findViewById(FilmResources.IdRes.tv_art_title);
            authorView = (TextView) itemView.findViewById(FilmResources.IdRes.tv_art_author);
            readCountView = (TextView) itemView.findViewById(FilmResources.IdRes.tv_art_read);
            itemFrame = (RelativeLayout) itemView.findViewById(FilmResources.IdRes.rl_item_frame);
        }
    }

    /**
     * Holds one icon plus the same title, author, read-count and frame ids as the multi-image
     * layout, so onBindViewHolder fills both holders the same way.
     */
    public class SingleImageArticleViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconImage;

        private TextView titleView;

        private TextView authorView;

        private TextView readCountView;

        private RelativeLayout itemFrame;

        public SingleImageArticleViewHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(FilmResources.IdRes.iv_art_icon);
            titleView = (TextView) itemView.findViewById(FilmResources.IdRes.tv_art_title);
            authorView = (TextView) itemView.findViewById(FilmResources.IdRes.tv_art_author);
            readCountView = (TextView) itemView.findViewById(FilmResources.IdRes.tv_art_read);
            itemFrame = (RelativeLayout) itemView.findViewById(FilmResources.IdRes.rl_item_frame);

        }
    }

}
