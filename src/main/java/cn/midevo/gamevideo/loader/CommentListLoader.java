package cn.midevo.gamevideo.loader;

import android.content.Context;

import cn.telvebex.ui.adapterview.BasePageLoader;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.entity.Comment;
import cn.midevo.gamevideo.manager.entity.CommentItem;
import cn.midevo.gamevideo.view.CommentItemDataHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the comments of one live stream, anchoring later pages to a time value taken from the
 * first page.
 */
public class CommentListLoader extends BasePageLoader {

    private String mLiveID;
    private String mSearchTime;

    public CommentListLoader(Context context, int pageSize, String liveID) {
        super(context, pageSize);
        this.mLiveID = liveID;
    }

    @Override
    protected List<DataHolder> loadPageInBackground(boolean reset, int page, int pageSize) throws Exception {
        List<DataHolder> listHolders = new ArrayList<DataHolder>();

        ArrayList<CommentItem> commentList;

        // A reset, or a non-reset load at page 0, starts over. It queries without a time and
        // records the server's current time for later pages.
        if (reset) {
            Comment comment = NetManager.getLiveCommentList(mLiveID,null,page,pageSize);
            mSearchTime = comment.getCurrentTime();
            commentList = comment.getCommentList();
        } else {
            Comment comment;
            if(page == 0) {
                comment = NetManager.getLiveCommentList(mLiveID,null,page,pageSize);
                mSearchTime = comment.getCurrentTime();
            } else {
                // Later pages send the recorded time instead of null. mSearchTime starts as null,
                // so a later page requested before any first page also sends null.
                comment = NetManager.getLiveCommentList(mLiveID,mSearchTime,page,pageSize);
            }
            commentList = comment.getCommentList();
        }

        for (int i = 0; i < commentList.size(); i++) {
            listHolders.add(new CommentItemDataHolder(commentList.get(i), null));
        }
        return listHolders;
    }
}
