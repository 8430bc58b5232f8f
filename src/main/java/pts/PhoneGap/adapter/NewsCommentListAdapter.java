/*
 * Binds a list of comment beans into list rows that show the name, the comment text, the time and
 * an optional reply block. Each row is inflated once and then reused through a ViewHolder kept in
 * its tag, so getView only rebinds the text and the visibility. The list can start out unset,
 * through the one-argument constructor. It is later supplied or extended through updata, addone
 * and addmore, and each of these calls notifyDataSetChanged so the attached view reads getCount
 * and getView again.
 */
package pts.PhoneGap.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pts.PhoneGap.data.NewsCommentListItemBean;
import pts.PhoneGap.namespace_2161.R;
import pts.PhoneGap.util.StringUtils;

/**
 * 数据填充器
 *
 */
public class NewsCommentListAdapter extends BaseAdapter {

    private LayoutInflater inflater; // 视图容器
    private List<NewsCommentListItemBean> list_commentItemBeans;
    /**
     * The context is reached only through this weak reference, and it is dereferenced only inside
     * the constructors to get the inflater and the window metrics.
     */
    private WeakReference<Context> wr;
    private DisplayMetrics displayMetrics;
    private int dpwidth;

    public NewsCommentListAdapter(Context context, List<NewsCommentListItemBean> list) {
        wr = new WeakReference<Context>(context);
        inflater = LayoutInflater.from(wr.get());
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) wr.get().getSystemService(
                Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // This is the screen width in pixels minus 20; for example, a 1080 px screen gives 1060.
        dpwidth = displayMetrics.widthPixels - 20;
        list_commentItemBeans = list;
    }

    public NewsCommentListAdapter(Context context) {
        wr = new WeakReference<Context>(context);
        inflater = LayoutInflater.from(wr.get());
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) wr.get().getSystemService(
                Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        dpwidth = displayMetrics.widthPixels - 20;
    }

    public int getCount() {
        // A null list, as left by the one-argument constructor, counts as zero rows, so the view
        // shows nothing.
        return list_commentItemBeans != null ? list_commentItemBeans.size() : 0;
    }

    public Object getItem(int position) {
        return list_commentItemBeans.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A null convertView means no row is available for reuse, so a new row is inflated and its
        // views are looked up once; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_news_comment, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_comment_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_item_comment_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_item_comment_content);
            viewHolder.tv_ite = (TextView) convertView.findViewById(R.id.tv_ite);
            viewHolder.huifu = (TextView) convertView.findViewById(R.id.huifu);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NewsCommentListItemBean itemBean = list_commentItemBeans.get(position);
        if (itemBean != null) {
            viewHolder.tv_name.setText(itemBean.getName());
            viewHolder.tv_content.setText(itemBean.getPinglun());
            viewHolder.tv_time.setText(itemBean.getTime());
            String huifu = itemBean.getHuifu();
            // A blank reply hides both the reply label and the reply text. Because rows are
            // reused, the other branch must set both back to VISIBLE, or a row last used for a
            // comment without a reply would stay hidden.
            if (StringUtils.isEmpty(huifu)) {
                viewHolder.huifu.setVisibility(View.GONE);
                viewHolder.tv_ite.setVisibility(View.GONE);
            } else {
                viewHolder.huifu.setVisibility(View.VISIBLE);
                viewHolder.tv_ite.setVisibility(View.VISIBLE);
                viewHolder.tv_ite.setText("商家回复：");
                viewHolder.huifu.setText(huifu.trim());
            }
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView tv_name, tv_time, tv_content, huifu, tv_ite;
    }

    /**
     * Stores the caller's list object in place of the current one and refreshes the view. A null
     * or empty list is ignored, so the existing rows stay and this method cannot clear the
     * adapter.
     */
    public void updata(List<NewsCommentListItemBean> list) {
        if (list != null && list.size() > 0) {
            list_commentItemBeans = null;
            list_commentItemBeans = list;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Inserts the bean at index 0 so it appears as the first row, creating the list first if none
     * was set. A null bean changes nothing and triggers no refresh.
     */
    public void addone(NewsCommentListItemBean bean) {
        if (bean != null) {
            if (list_commentItemBeans == null) {
                list_commentItemBeans = new ArrayList<NewsCommentListItemBean>();
            }

            list_commentItemBeans.add(0, bean);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Appends the items in order to the end of the current list, creating that list if needed.
     * Null or empty input changes nothing and triggers no refresh.
     */
    public void addmore(List<NewsCommentListItemBean> list) {
        if (list != null && list.size() > 0) {
            if (list_commentItemBeans == null) {
                list_commentItemBeans = new ArrayList<NewsCommentListItemBean>();
            }

            for (int i = 0; i < list.size(); i++) {
                list_commentItemBeans.add(list.get(i));
            }

            this.notifyDataSetChanged();
        }
    }
}
