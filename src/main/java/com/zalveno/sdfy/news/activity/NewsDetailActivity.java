/*
 * Shows one news article, built as views at runtime inside the newsdetail_parent layout. loadData
 * takes the article id that NewsActivity passed under key_1 and requests the "detail" action.
 * handleResult then parses the reply as a list of NewsContent. For each entry it adds a centred
 * title, a centred author line, and then each content block, either as an image scaled to a 16:9
 * box or as left-aligned text.
 */
package com.zalveno.sdfy.news.activity;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.common.util.DisplayUtils;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.ImageLoaderTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.news.model.Content;
import com.zalveno.sdfy.news.model.NewsContent;
import com.zalveno.sdfy.news.model.NewsURL;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsDetailActivity extends SuperActionBarActivity {
    /**
     * contents, content, newsContent, text, mTextView, mImageView and params are scratch slots
     * overwritten on every loop pass; only parent keeps the created views.
     */
    private List<Content> contents;
    private  Content content;
    private NewsURL newsURL = new NewsURL();
    private List<NewsContent> newsContents;
    private NewsContent newsContent;
    private TextView mTextView;
    private ImageView mImageView;
    private LinearLayout parent;
    private String text;
    private int  width;
    private LinearLayout.LayoutParams params;
    
    
    @Override
    public int getLayoutId() {
        return R.layout.newsdetail;
    }
    
    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);
        // Screen width is read once here and later sets each image's height, so every image box
        // shares the same size.
        width=DisplayUtils.getScreenWidth(this);
        title.setText(R.string.newscontet);
        parent = (LinearLayout) findViewById(R.id.newsdetail_parent);
        loadData();
    }
    
    private void loadData() {
        // Assumes the starting intent supplied key_1; if it is absent, toString() on null throws
        // before any request is made.
        newsURL.setId(map.get("com.zalveno.sdfy.common.model.constant.key_1").toString());
        newsURL.setAct("detail");
        httpTool = new HttpTool(Constant.NEWS, newsURL.toMap());
        httpTool.get(handler);
    }
    
    @Override
    public boolean handleResult(Object obj) {
        newsContents = GsonTool.fromJson(obj.toString(), new TypeToken<List<NewsContent>>() {
        });
        // A null or empty parse falls to the else branch, which shows the no-more toast and
        // returns false.
        if (newsContents != null && newsContents.size() > 0) {
            for (int i = 0; i < newsContents.size(); i++) {
                newsContent = newsContents.get(i);
                // Null entries are skipped. Title and author each get their own view only when
                // non-null and non-empty, at 18sp and 15sp respectively.
                if (newsContent != null) {
                    text = newsContent.getTitle();
                    if (text != null && !"".equals(text)) {
                        mTextView = new TextView(this);
                        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        mTextView.setText(text);
                        parent.addView(mTextView);
                    }
                    
                    text = newsContent.getAuthor();
                    if (text != null && !"".equals(text)) {
                        mTextView = new TextView(this);
                        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        mTextView.setText(text);
                        parent.addView(mTextView);
                    }
                    
                    contents = newsContent.getContent();
                    // The null test sits in the loop condition, so an entry without content blocks
                    // adds only its title and author.
                    for (int j = 0; contents != null && j < contents.size(); j++) {
                        content = contents.get(j);
                        text = content.getC();
                        if (text != null && !"".equals(text)) {
                            if (text.startsWith("http://") || text.endsWith(".jpg")) {
                                // relative image paths are resolved against the news host
                                if (!text.startsWith("http://") && !text.startsWith("https://")) {
                                    text = "http://news.example" + text;
                                }
                                mImageView = new ImageView(this);
                                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                System.out.println(width);
                                // Height is width*9/16 in integer arithmetic, so a 1080 px wide
                                // screen gives 9720/16 = 607 px. With FIT_XY the image is
                                // stretched to fill that box.
                                params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, width*9/16);
                                mImageView.setLayoutParams(params);
                                // Loading is asynchronous through the shared ImageLoader, so the
                                // view is added now and shows the image once it arrives.
                                ImageLoader.getInstance().displayImage(text, mImageView,
                                        ImageLoaderTool.getDisplayImageOptions(),
                                        ImageLoaderTool.getAnimateFirstDisplayListener());
                                parent.addView(mImageView);
                            } else {
                                // Body text is left-aligned at 16sp, which sets it apart from the
                                // centred title and author lines.
                                mTextView = new TextView(this);
                                mTextView.setGravity(Gravity.LEFT);
                                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                mTextView.setText(text);
                                parent.addView(mTextView);
                            }
                        }
                    }
                }
                
            }
        } else {
            ToastTool.show(this, R.string.nomore);
            return false;
        }
        // true is returned whenever at least one entry was parsed, even if none of them added a
        // view.
        return true;
    }
    
    
    
}
