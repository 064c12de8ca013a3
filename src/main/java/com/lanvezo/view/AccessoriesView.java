/*
 * A LinearLayout that shows a list of file attachments in a full-size ListView and opens or
 * downloads a file when its row is tapped. bind() installs an adapter over the caller's list and
 * resizes the list, and each row carries its Accessory as the view tag. On a tap, a file with a
 * URL is opened directly; otherwise a local path is built from user ID, file ID and update time,
 * and the file is opened if it already exists or else fetched on a worker thread through
 * WebServiceUtil. The worker reports back only through the handler, using what 0 with the
 * Accessory holding base64 data, or what 1 with error text. The progress dialog is shown before
 * the worker starts and dismissed by the handler in both cases.
 */
package com.lanvezo.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.XFHactivity.R;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessoriesView extends LinearLayout {

    private Context mContext;
    private ListView mListView;
    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
     * download gets a new dialog.
     */
    private CustomProgressDialog progressDialog;

    public AccessoriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // 初始化ListView
        mListView = new ListView(mContext);
        mListView.setDivider(null);
        // downloadClick is a field initializer, which runs before the constructor body calls
        // initView, so it is already set here; the same holds for handler.
        mListView.setOnItemClickListener(downloadClick);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setVerticalScrollBarEnabled(false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mListView.setLayoutParams(params);
        addView(mListView);
    }

    // ListView条目的点击事件
    private AdapterView.OnItemClickListener downloadClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The tag is set in the adapter's getView, so it is the Accessory of the tapped row.
            Accessory accessory = (Accessory) view.getTag();
            // 如果url不为空,直接打开文件.
            if (!TextUtils.isEmpty(accessory.getFileUrl())) {
                // 1为了获取文件后缀
                String path = accessory.getFileUrl();
                // The extension runs from the last '.' to the end, so "report.pdf" gives ".pdf".
                // With no '.', ".jpg" is assumed.
                String filetype = ".jpg";
                if (path.lastIndexOf(".") > -1) {
                    filetype = path.substring(path.lastIndexOf("."),
                            path.length());
                }

                // 2.打开文件
                CommonUtils
                        .openDownload(path, mContext, filetype);
            }
            // 如果url为空,需要从服务器下载.
            else {
                // 1.本地文件名: 用户ID+文件ID+更新时间, 加上文件扩展名

                String filename = StaticBean.USERID
                        + String.valueOf(accessory.getFileID())
                        + accessory.getUpdateTime();
                // The stored type has no dot, so "pdf" becomes ".pdf"; the name parts are joined
                // without separators, for example user "u1" and file ID 42 give "u142" followed by
                // the update time.
                String filetype = "." + accessory.getFileType();
                String path = CommonUtils.savePath + filename
                        + filetype;

                // 2.判断本地有没有这个文件,如果有,则直接打开文件.
                File file = new File(path);
                // Because the update time is part of the name, a changed update time gives a new
                // path, and the file is downloaded again instead of reusing the old copy.
                if (file.exists()) {
                    // 3.通过启动其他程序来显示文件内容
                    CommonUtils.openDownload(path, mContext,
                            filetype);
                } else {
                    // 下载
                    downloadFile(accessory);
                }

            }
        }
    };

    /**
     * 下载文件
     *
     */
    private void downloadFile(final Accessory accessory) {
        // Shown on the calling thread before the worker starts; only the handler dismisses it, in
        // case 0 or case 1.
        startProgressDialog("正在下载...");
        // The web service call blocks on HTTP, so it runs on its own thread, and its results reach
        // the view only as handler messages.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    String nameSpace = "http://tempuri.org/";
                    String methodName = "DownLoadFile";
                    String userid = StaticBean.USERID;
                    // The server receives a single JSON string such as
                    // {"userid":"u1","fileID":42}, passed to the SOAP method as its one parameter.
                    JSONObject param = new JSONObject();
                    try {
                        param.put("userid", userid);
                        param.put("fileID", accessory.getFileID());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.i("userid", userid);
                    Log.i("fileid", String.valueOf(accessory.getFileID()));
                    String se = param.toString();
                    System.out.println(se + "------------------------------");
                    // This throws on transport errors, and the outer catch turns that into a
                    // failure message so the dialog still closes.
                    String replyText = WebServiceUtil.CallWebService(StaticBean.URL,
                            nameSpace, methodName, se);
                    if (replyText != null) {
                        Log.i("filedata", replyText);
                        try {
                            JSONObject item = new JSONObject(replyText);
                            String suc = item.optString("IsSuccess");
                            String result = item.optString("ErrorMessage");
                            // optString returns "" for a missing key, so a reply without IsSuccess
                            // counts as a failure, and a missing ErrorMessage produces a toast
                            // with empty text.
                            if (suc.equals("true")) {
                                String filedata = item.optString("fileData");
                                // This is the same object the adapter's list holds, so the base64
                                // text stays on that list item after the download.
                                accessory.setFileData(filedata);
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = accessory;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            System.out.println(e
                                    + "-e----------------------------");
                            e.printStackTrace();
                            // A reply that is not valid JSON ends here, with a generic failure
                            // message, so the dialog is still dismissed.
                            handler.obtainMessage(1, "下载失败").sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(1, "下载失败").sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(1, "下载失败").sendToTarget();
                }
            }
        }).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that built the view, so it can dismiss the dialog
            // and show toasts.
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        stopProgressDialog();
                        try {
                            Accessory accessory = (Accessory) msg.obj;
                            // Uses the same user ID + file ID + update time name that the click
                            // listener checks for, with fileType passed without its leading dot.
                            String fileName = StaticBean.USERID
                                    + String.valueOf(accessory.getFileID())
                                    + accessory.getUpdateTime();
                            String fileType = accessory.getFileType();
                            CommonUtils.downLoadByBase64(
                                    accessory.getFileData(), fileName,
                                    fileType, mContext);
                        } catch (Exception e) {
                            // Save errors are only printed; the dialog was already stopped above.
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    stopProgressDialog();
                    if (msg.obj != null) {
                        String erromsg = (String) msg.obj;
                        Toast.makeText(mContext,erromsg, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    /**
     * A null or empty list throws instead of showing an empty view; each call builds a new adapter
     * over the given list.
     */
    public void bind(List<Accessory> list) throws Exception {
        if (list == null || list.size() == 0) {
            throw new Exception("附件列表不能为空");
        }
        AccessoriesViewAdapter adapter = new AccessoriesViewAdapter(list);
        mListView.setAdapter(adapter);
        // Runs after setAdapter so the new adapter is already in place when the height is set.
        CommonUtils.setListViewHeight(mListView);
    }

    private class AccessoriesViewAdapter extends BaseAdapter {

        private List<Accessory> mList;

        public AccessoriesViewAdapter(List<Accessory> list) {
            // Keeps the caller's list reference, so the adapter reads whatever that list holds.
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item ID is just the row position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            // Reuses a recycled row when one is offered, and inflates a new one only when none is.
            if (convertView == null)
                v = LayoutInflater.from(mContext).inflate(R.layout.accessories_view,
                        null);
            else
                v = convertView;
            Accessory accessory = mList.get(position);
            ImageView iv_file = (ImageView) v.findViewById(R.id.iv_file);
            TextView tv_fileName = (TextView) v.findViewById(R.id.tv_fileName);
            TextView tv_fileSize = (TextView) v.findViewById(R.id.tv_fileSize);
            TextView tv_line = (TextView) v.findViewById(R.id.tv_line);
            tv_fileName.setText(accessory.getFileName());
            tv_fileName.setTextColor(Color.parseColor("#282828"));
            // Appends "k" to the raw size value, so a size of 12 shows as "12k".
            tv_fileSize.setText(accessory.getFileSize() + "k");
            tv_fileSize.setTextColor(Color.parseColor("#787878"));
            if (!TextUtils.isEmpty(accessory.getFileType())) {
                String imageType = accessory.getFileType().toLowerCase();
            }
            // 最后一项不显示分隔线
            if (position == mList.size() - 1) {
                tv_line.setVisibility(View.GONE);
            } else {
                // Set explicitly because a recycled row may have been the last row, with its
                // divider still hidden.
                tv_line.setVisibility(View.VISIBLE);
            }
            // The click listener reads this tag to find which Accessory was tapped.
            v.setTag(accessory);
            return v;
        }
    }

    private void startProgressDialog(String str) {
        // The message is applied only when the dialog is created, so a call while a dialog already
        // exists keeps the old text.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(mContext, 0);
            progressDialog.setMessage(str);
        }

        progressDialog.show();
    }

    /**
     * 停止ProgressDialog
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so the next startProgressDialog creates a new dialog with its own message.
            progressDialog = null;
        }
    }
}
