/*
 * Turns the first CommunicationDetail in the given list, plus its replies, into list rows.
 * Position 0 is a header with the post's avatar, date, author, title and content. Each later
 * position shows one reply: even positions use the bodyright layout and odd positions the bodyleft
 * layout. Every position reports its own view type, and getView never uses convertView, so each
 * call inflates a new row. Reply rows fall back from created_at to time and from replyContent to
 * detail, and always append the introduce string.
 */
package com.zalveno.sdfy.communication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.util.ImageLoaderTool;
import com.zalveno.sdfy.common.util.PhoneService;
import com.zalveno.sdfy.communication.model.CommunicationDetail;
import com.zalveno.sdfy.communication.model.Reply;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class CommunicationDetailAdapter extends
        ArrayAdapter<CommunicationDetail> {
    private LayoutInflater mInflater;
    private List<CommunicationDetail> list;
    /**
     * The one post shown in the header; taken from list index 0 in the constructor.
     */
    private CommunicationDetail details;
    /**
     * Replies of that post; when null, the adapter shows only the header row.
     */
    private List<Reply> replys;
    /**
     * The introduce string resource, appended after every reply's content.
     */
    private String text;
    /**
     * Reply avatar options: the loading drawable while loading, for an empty URI and on failure,
     * cached in memory and on disk, drawn rounded with radius 90; the header avatar uses
     * ImageLoaderTool's options instead.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading)
            .showImageForEmptyUri(R.drawable.loading)
            .showImageOnFail(R.drawable.loading).cacheInMemory(true)
            .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(90))
            .build();

    public CommunicationDetailAdapter(Context context,
                                      List<CommunicationDetail> objects) {
        super(context, 0, objects);
        this.list = objects;
        mInflater = PhoneService.getLayoutInflaterService(context);
        // Needs a non-empty list, or get(0) throws; only the first element is ever shown.
        details = list.get(0);
        replys = details.getReply();
        text = context.getResources().getString(R.string.introduce);
    }

    @Override
    public int getCount() {
        // One header row plus one row per reply, e.g. 3 replies give 4 rows, null replies give 1.
        return replys == null ? 1 : (replys.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own type, and getViewTypeCount returns the same number as getCount.
        return position;
    }

    @Override
    public int getViewTypeCount() {

        return getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = null;
        // Position 0 is the post header; every other position is a reply.
        if (type == 0) {
            view = mInflater
                    .inflate(R.layout.commucation_item_head, parent, false);
            ImageView image = (ImageView) view.findViewById(R.id.master);

            String path = details.getAvatar();

            ImageLoader.getInstance().displayImage(path, image,
                    ImageLoaderTool.getDisplayImageOptions(),
                    ImageLoaderTool.getAnimateFirstDisplayListener());

            TextView date = (TextView) view.findViewById(R.id.date);
            date.setText(details.getCreated_at());
            TextView author = (TextView) view.findViewById(R.id.author);
            author.setText(details.getName());
            TextView contenttitle = (TextView) view
                    .findViewById(R.id.contenttitle);
            contenttitle.setText(details.getTitle());
            TextView content = (TextView) view.findViewById(R.id.content);
            content.setText(details.getContent());
        } else if (type != 0) {
            // Parity picks the layout: positions 2 and 4 use bodyright, positions 1 and 3 use
            // bodyleft.
            if (type % 2 == 0) {
                view = mInflater.inflate(R.layout.communication_item_bodyright,
                        parent, false);
                // Shifted by one for the header, so position 2 shows replys.get(1).
                Reply reply = replys.get(position - 1);
                ImageView image = (ImageView) view
                        .findViewById(R.id.patientimage);

                // A null or empty avatar skips ImageLoader and sets the loading drawable directly.
                if (reply.getAvatar() != null
                        && !"".equals(reply.getAvatar())) {
                    ImageLoader.getInstance().displayImage(reply.getAvatar(),
                            image, options,
                            ImageLoaderTool.getAnimateFirstDisplayListener());
                } else {
                    image.setImageResource(R.drawable.loading);
                }

                TextView author = (TextView) view.findViewById(R.id.author);
                author.setText(reply.getName());
                TextView xuhao = (TextView) view.findViewById(R.id.xuhao);
                // The floor label is the position itself, so the first reply, at position 1, shows
                // 1 followed by 楼.
                xuhao.setText(type + "楼");
                TextView date = (TextView) view.findViewById(R.id.date);
                // Falls back to getTime only when created_at is null.
                if (reply.getCreated_at() == null) {
                    date.setText(reply.getTime());
                } else {
                    date.setText(reply.getCreated_at());
                }

                TextView content = (TextView) view.findViewById(R.id.content);
                if (reply.getReplyContent() == null) {
                    // Uses detail when replyContent is null; string concatenation renders a null
                    // detail as the text null before the appended introduce text.
                    content.setText(reply.getDetail() + text);
                } else {
                    content.setText(reply.getReplyContent() + text);
                }

            } else {
                // Odd positions bind a reply exactly as the even branch does, only into the
                // bodyleft layout.
                view = mInflater.inflate(R.layout.commucation_item_bodyleft,
                        parent, false);
                Reply reply = replys.get(position - 1);
                ImageView image = (ImageView) view
                        .findViewById(R.id.patientimage);
                if (reply.getAvatar() != null
                        && !"".equals(reply.getAvatar())) {
                    ImageLoader.getInstance().displayImage(reply.getAvatar(),
                            image, options,
                            ImageLoaderTool.getAnimateFirstDisplayListener());
                } else {
                    image.setImageResource(R.drawable.loading);
                }
                TextView author = (TextView) view.findViewById(R.id.author);
                author.setText(reply.getName());
                TextView xuhao = (TextView) view.findViewById(R.id.xuhao);
                xuhao.setText(type + "楼");
                TextView date = (TextView) view.findViewById(R.id.date);
                if (reply.getCreated_at() == null) {
                    date.setText(reply.getTime());
                } else {
                    date.setText(reply.getCreated_at());
                }
                TextView content = (TextView) view.findViewById(R.id.content);
                if (reply.getReplyContent() == null) {
                    content.setText(reply.getDetail() + text);
                } else {
                    content.setText(reply.getReplyContent() + text);
                }

            }
        }
        return view;
    }

}
