/*
 * Binds MediaMeta records to WoCloudBackupListItem rows through a BaseAdapter. For each row it
 * chooses the icon or thumbnail, the favourite mark, the task status marker, the size and date,
 * and whether the checkbox shows. The list passed to the constructor is kept by reference and read
 * on every call, so its owner's changes appear after a refresh. setCheckFlag switches selection
 * mode for all rows, and setBackupBottomVisible scans the checked items to set the footer and
 * header of MyBackupFragment.instance. One Handler is shared with every row and shows a progress
 * dialog when it receives message code 122.
 */
package com.unicom.wocloud.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.fragment.WoCloudMyBackupFragment;
import com.unicom.wocloud.mybackup.MyBackupFragment;
import com.unicom.wocloud.utils.ImageLoader;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.view.WoCloudBackupListItem;
import com.unicom.wocloud.view.WoCloudMyBackupFootView;
import com.unicom.wocloud.view.WoCloudMyBackupHeadView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class MyBackupAdapter extends BaseAdapter {

    private List<MediaMeta> mListData;

    private Context mContext;

    /**
     * Edge length put into the thumbnail query, which gives for example &thumbnail=80x80.
     */
    private static int thumbnail_wh = 80;

    private MediaMeta meta;
    private int index = -1;
    /**
     * When true, every bound row shows its check layout; getView reads it, so a change only shows
     * once rows are bound again.
     */
    private boolean checkFlag = false;
    private WoCloudProgressBarDialog progressDialog;

    public MyBackupAdapter(Context context, List<MediaMeta> listData) {
        mListData = listData;
        mContext = context;

        // Built once per adapter; only the handler below shows it.
        progressDialog = new WoCloudProgressBarDialog(mContext, R.style.wocloud_dialog, "正在加载请稍后...");
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public void setClickIndex(int in) {
        this.index = in;
    }

    public void setClickMediaMeta(MediaMeta mt) {
        this.meta = mt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WoCloudBackupListItem listItem;
        // Row recycling: a new row is created with the shared handler and stored as its own tag,
        // and a recycled row is read back from that tag.
        if (convertView == null) {
            listItem = new WoCloudBackupListItem(mContext, handler);
            convertView = listItem;
            convertView.setTag(listItem);
        } else {
            listItem = (WoCloudBackupListItem) convertView.getTag();
        }
        MediaMeta meta = null;
        // A position beyond the list leaves meta null, and the row is then returned with whatever
        // it showed before.
        if (position < mListData.size()) {
            meta = mListData.get(position);
        }
        if (meta != null) {
            // 选中时候效果显示
            listItem.setChecked(meta.isChecked());
            // 选中时候事件监听
            listItem.setOnCheckedChangeListener(meta, handler);
            listItem.setMetaName(meta.getName());
            listItem.setMyItemClickListener(meta, MyBackupAdapter.this, position);
            NetworkImageView imageView1 = listItem.getPicImageView();
            if (meta.getMediatype() != null) {
                // Folder icons depend on ftype: D and S each get their own icon, W and C share
                // one, and any other value or null gets the plain folder icon.
                if (meta.getMediatype().equals("folder")) {
                    listItem.setLocalPicture(meta.getMediatype(), meta.getName(), mContext);
                    if (meta.getFtype() != null && meta.getFtype().equals("D")) {
                        ImageLoader.loadDrawableImage(imageView1, R.drawable.dir_from_icon);
                    } else if (meta.getFtype() != null && meta.getFtype().equals("S")) {
                        ImageLoader.loadDrawableImage(imageView1, R.drawable.dir_sys_icon);
                    } else if (meta.getFtype() != null && meta.getFtype().equals("W") || meta.getFtype() != null && meta.getFtype().equals("C")) {
                        ImageLoader.loadDrawableImage(imageView1, R.drawable.icon_wechat_folder);
                    } else {
                        ImageLoader.loadDrawableImage(imageView1, R.drawable.dir_icon);
                    }
                } else if (meta.getMediatype().equals("video")) {
                    ImageLoader.loadDrawableImage(imageView1, R.drawable.icon_video);
                    listItem.setLocalPicture(meta.getMediatype(), meta.getName(), mContext);
                } else if (meta.getMediatype().equals("music")) {
                    ImageLoader.loadDrawableImage(imageView1, R.drawable.icon_music);
                    listItem.setLocalPicture(meta.getMediatype(), meta.getName(), mContext);
                } else if (meta.getMediatype().equals("picture")) {
                    // For a picture, a local copy at getPath is used when that file exists;
                    // otherwise the server thumbnail is loaded from getUrl with the thumbnail
                    // query appended.
                    String thumbnails = meta.getUrl() + "&thumbnail=" + thumbnail_wh + "x" + thumbnail_wh;
                    if (meta.getPath() != null && new File(meta.getPath()).exists()) {
                        ImageLoader.loadSdcardImage(imageView1, meta.getPath());
                    } else {
                        ImageLoader.loadNetImage(imageView1, thumbnails);
                    }
                    listItem.setLocalPicture(meta.getMediatype(), meta.getName(), mContext);
                } else {
                    WoCloudUtils.getMediaType(meta.getName());
                    listItem.setLocalPicture(meta.getMediatype(), meta.getName(), mContext);
                }
            } else {
                WoCloudUtils.getMediaType(meta.getName());
                listItem.setLocalPicture(meta.getMediatype(), meta.getName(), mContext);
            }
            if (meta.isChecked()) {
                listItem.setPressedIcon(true);
            } else {
                listItem.setPressedIcon(false);
            }
            // 收藏
            if (meta.getMarkStatus() != null) {
                // Only mark status Y shows the favourite icon; null or any other value hides it
                // but keeps its space (INVISIBLE).
                if (meta.getMarkStatus().equals("Y")) {
                    listItem.setCollectionImgVisible(View.VISIBLE);
                } else {
                    listItem.setCollectionImgVisible(View.INVISIBLE);
                }
            } else {
                listItem.setCollectionImgVisible(View.INVISIBLE);
            }
            // The status marker is visible only when this item's id appears in
            // WoCloudMyBackupFragment's static taskIdList. The loop stops at the first match, and
            // each non-matching entry before it sets GONE, so the last write decides.
            if (WoCloudMyBackupFragment.taskIdList.size() > 0) {
                for (int i = 0; i < WoCloudMyBackupFragment.taskIdList.size(); i++) {
                    if (WoCloudMyBackupFragment.taskIdList.get(i) != null && WoCloudMyBackupFragment.taskIdList.get(i).equals(meta.getId())) {
                        listItem.setStatusPictureVisibility(View.VISIBLE);
                        break;
                    } else {
                        listItem.setStatusPictureVisibility(View.GONE);
                    }

                }
            } else {
                listItem.setStatusPictureVisibility(View.GONE);
            }

            // Folders hide the size and date area; an item with a null media type is treated as a
            // file here.
            if (meta.getMediatype() != null && meta.getMediatype().equals("folder")) {
                listItem.setSizelayoutVisibility(View.GONE);
            } else {
                if (!WoCloudUtils.isNullOrEmpty(meta.getSize())) {
                    DecimalFormat format = new DecimalFormat("###.##");
                    // The size string is read as bytes and shown in M with up to two decimals; if
                    // that rounds to 0 it is shown in K instead. For example, 524288 gives 0.5M,
                    // while 1000 gives 0 in M, then 1000/1024 ≈ 0.9766 and 0.98K. A non-numeric
                    // size makes Double.valueOf throw.
                    String m_Size = format.format((Double.valueOf(meta.getSize()) / Math.pow(1024, 2)));
                    if (m_Size.equals("0")) {
                        String m_Size_k = format.format((Double.valueOf(meta.getSize()) / Math.pow(1024, 1)));
                        listItem.setMetaSize(m_Size_k + "K");
                    } else {
                        listItem.setMetaSize(m_Size + "M");
                    }
                }
                listItem.setSizelayoutVisibility(View.VISIBLE);
                listItem.setMetaDate(meta.getDate());
            }

            if (checkFlag) {
                listItem.setChecklayouotVisibility(View.VISIBLE);
            } else {
                listItem.setChecklayouotVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Rows change only when getView runs again, so callers need to refresh the list after calling
     * this.
     */
    public void setCheckFlag(boolean b) {
        this.checkFlag = b;
    }

    /**
     * Number of checked items found by the last setBackupBottomVisible call, also passed to
     * setHeadState.
     */
    int j;

    /**
     * 底部按钮显示隐藏逻辑
     */
    public void setBackupBottomVisible(boolean isFromSFolder, String folderId) {
        // Counts the checked items and picks the footer state: single or multiple, folder or file.
        // With no selection the footer is hidden. A checked item with a null media type is not a
        // folder. It relies on
        // MyBackupFragment.instance already being set.
        boolean hasFolder = false;
        boolean hasDFolder = false;
        boolean collection = false;
        boolean hasPFolder = false;
        // Reset before each scan so earlier calls don't add to the count.
        j = 0;
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).isChecked()) {
                j++;
                if ("folder".equals(mListData.get(i).getMediatype())) {
                    hasFolder = true;
                    // D, S, W and C folders set hasDFolder, while P or an empty ftype sets
                    // hasPFolder; a null ftype sets neither.
                    if ("D".equals(mListData.get(i).getFtype()) || "S".equals(mListData.get(i).getFtype()) || "W".equals(mListData.get(i).getFtype()) || "C".equals(mListData.get(i).getFtype())) {
                        hasDFolder = true;
                    }
                    if ("P".equals(mListData.get(i).getFtype()) || "".equals(mListData.get(i).getFtype())) {
                        hasPFolder = true;
                    }
                }
                // collection becomes true if any checked item has mark status N, whatever the
                // other items hold.
                if (mListData.get(i).getMarkStatus() != null && mListData.get(i).getMarkStatus().equals("N")) {
                    collection = true;
                }
            }
        }
        // One checked item and none at all both take the SINGLE branch here; the zero case is then
        // overridden with HIDEN below.
        if (j > 1) {
            if (hasFolder) {
                MyBackupFragment.instance.setFootState(WoCloudMyBackupFootView.FootState.MORE_HAS_FOLDER, collection, hasPFolder, hasDFolder);
            } else {
                MyBackupFragment.instance.setFootState(WoCloudMyBackupFootView.FootState.MORE_HAS_FILE, collection, hasPFolder, hasDFolder);
            }
        } else {
            if (hasFolder) {
                MyBackupFragment.instance.setFootState(WoCloudMyBackupFootView.FootState.SINGLE_HAS_FLODER, collection, hasPFolder, hasDFolder);
            } else {
                MyBackupFragment.instance.setFootState(WoCloudMyBackupFootView.FootState.SINGLE_HAS_FILE, collection, hasPFolder, hasDFolder);
            }
        }
        // Both branches hide the footer when nothing is checked, but only outside an S folder is
        // the header set. It becomes NORMAL at the root (folderId null, empty or -1), BACK_FOLDER
        // inside another folder, and SELECT with the count when anything is checked.
        if (isFromSFolder) {
            if (j == 0) {
                MyBackupFragment.instance.setFootState(WoCloudMyBackupFootView.FootState.HIDEN, collection, hasPFolder, hasDFolder);
            }
        } else {
            if (j == 0) {
                MyBackupFragment.instance.setFootState(WoCloudMyBackupFootView.FootState.HIDEN, collection, hasPFolder, hasDFolder);

                if (StringUtil.isNullOrEmpty(folderId) || folderId.equals("-1")) {
                    MyBackupFragment.instance.setHeadState(WoCloudMyBackupHeadView.HeadState.NORMAL, j);
                } else {
                    MyBackupFragment.instance.setHeadState(WoCloudMyBackupHeadView.HeadState.BACK_FOLDER, j);
                }
            } else {
                MyBackupFragment.instance.setHeadState(WoCloudMyBackupHeadView.HeadState.SELECT, j);
            }
        }
    }

    /**
     * Shared by every row created in getView and passed to their checked-change listeners; the
     * only code handled here is 122, which shows the loading dialog.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 122:
                    // The dialog is not shown while the hosting activity is finishing;
                    // MyBackupFragment.instance and its activity must be non-null when this
                    // message arrives.
                    if (!MyBackupFragment.instance.getActivity().isFinishing()) {
                        progressDialog.setMessage("正在加载数据...");
                        progressDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }

    };


}
