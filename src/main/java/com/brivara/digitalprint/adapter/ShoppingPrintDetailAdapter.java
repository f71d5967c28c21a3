/*
 * Shows the photos of one cart print order as list rows, each with a picture, the shared product
 * name and price, and an editable quantity with plus and minus buttons. getView keeps one
 * ViewHolder per row view and rebinds it to a position, and the holder's listeners then act on
 * that position through selectPosition. Quantity edits, whether typed or made with the buttons,
 * pass through a TextWatcher that writes the text back into the row's bean in beanList. Deletes,
 * previews and presses past the quantity limits are not handled here; they are sent as Message
 * codes to the handler given to the constructor.
 */
package com.brivara.digitalprint.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.bean.ShoppingCartDetailBean;
import com.brivara.digitalprint.model.Global;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigInteger;
import java.util.List;

/**
 * @ClassName: ShoppingPrintDetailAdapter
 * @Description: 购物车中打印的照片列表
 */
public class ShoppingPrintDetailAdapter extends BaseAdapter {
    public static final String TAG = ShoppingPrintDetailAdapter.class.getSimpleName();

    /**
     * 删除
     */
    public static final int SHOPPING_PRINT_DETAIL_DELETE = 3000000;
    /**
     * 预览
     */
    public static final int SHOPPING_PRINT_DETAIL_PREVIEW = 3000001;
    /**
     * ADD is sent when plus is pressed on a field already at 9999, and REDUCE when minus is
     * pressed at 1 or less. Unlike DELETE and PREVIEW, these two leave arg1 unset and carry no row
     * index.
     */
    public static final int SHOPPING_PRINT_DETAIL_ADD = 3000002;
    public static final int SHOPPING_PRINT_DETAIL_REDUCE = 3000003;

    /**
     * Every holder shares this list, and the watcher writes quantity strings into its beans, so it
     * also holds the edited cart state. setCartBeans only swaps the reference, and rows already
     * drawn keep their old data until they are rebound.
     */
    private List<ShoppingCartDetailBean> beanList = null;
    private String mName = null;
    private String mPrice = null;
    private ListView mListView = null;
    protected LayoutInflater mInflater = null;

    private Handler mHandler = null;

    public ShoppingPrintDetailAdapter(Context context,
                                      List<ShoppingCartDetailBean> beanList, String name, String price,
                                      ListView listView, Handler mBaseHandler) {

        this.mInflater = LayoutInflater.from(context);
        this.beanList = beanList;
        this.mName = name;
        this.mPrice = price;
        this.mListView = listView;
        this.mHandler = mBaseHandler;

    }

    public void setCartBeans(List<ShoppingCartDetailBean> beanList) {
        this.beanList = beanList;
    }

    /**
     * Row index of the quantity field last released by a touch, read from that field's tag; it is
     * -1 until any field is touched. Each bind uses it so that focus follows the row rather than
     * the recycled view.
     */
    public int lastSelectPosition = -1;


    /**
     * Scratch value shared by all rows. Each plus or minus click overwrites it from the field
     * before use, so the initial 1 is never read.
     */
    private int number = 1;

    @Override
    public int getCount() {
        return beanList == null ? 0 : beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A holder is built only when a new row view is inflated and is kept in that view's tag.
        // Recycled views reuse it, and showProductInfoMsg rebinds it to the new position on every
        // call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_shoppingprintdetail, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.showProductInfoMsg(position);
        return convertView;
    }

    /**
     * Static, so it is shared by all adapter instances; it is only set when a quantity field is
     * touched. The empty-field branches of the click handler read the holder's own row instead.
     */
    private static int position;


    /**
     * Non-static, so its listeners can reach the adapter's beanList, mHandler and shared fields.
     * The listener fields are initialised before the constructor body runs, so they are already
     * non-null when the constructor registers them.
     */
    public class ViewHolder {

        public ImageView imageView = null;
        public TextView productNameTextView = null;// 商品名称
        public TextView priceTextView = null; // 商品价格
        public EditText countEditText = null; // 商品数量
        public Button previewBtn = null;
        public Button deleteBtn = null; // 删除
        /**
         * Position this holder was last bound to. It becomes the arg1 of delete and preview
         * messages, and it picks the bean used by the watcher and by the empty-field branches.
         */
        public int selectPosition;

        public Button bt_reduce;
        public Button bt_add;

        /**
         * 商品总计
         */
        public double sPriceAll = 0;
        public String initContentNum = "";

        /**
         * 构造函数
         *
         * @param convertView
         */
        private ViewHolder(View convertView) {

            this.bt_reduce = (Button) convertView.findViewById(R.id.bt_reduce);
            this.bt_add = (Button) convertView.findViewById(R.id.bt_add);

            // 删除
            this.deleteBtn = (Button) convertView.findViewById(R.id.button_adapterShoppingPrintDetail_del);
            // The delete button, the picture and both quantity buttons share one listener, which
            // branches on the clicked view's id.
            this.deleteBtn.setOnClickListener(adapterClickListener);

            // 照片
            this.imageView = (ImageView) convertView.findViewById(R.id.imageView_adapterShoppingPrintDetail);
            this.imageView.setOnClickListener(adapterClickListener);

            // 商品名称
            this.productNameTextView = (TextView) convertView.findViewById(R.id.textView_adapterShoppingPrintDetail_productName);
            // 商品价格
            this.priceTextView = (TextView) convertView.findViewById(R.id.textView_adapterShoppingPrintDetail_productPrice);

            // 商品数量
            this.countEditText = (EditText) convertView.findViewById(R.id.editText_adapterShoppingPrintDetail_num);
            // The watcher fires on typing and also on every setText from the bind and the buttons,
            // so all of these paths update the bean.
            this.countEditText.addTextChangedListener(watcher);
            countEditText.setOnTouchListener(touchListener);

            bt_reduce.setOnClickListener(adapterClickListener);
            bt_add.setOnClickListener(adapterClickListener);
        }

        /**
         * 点击事件
         */
        private View.OnClickListener adapterClickListener = new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (v.getId() == R.id.button_adapterShoppingPrintDetail_del) {
                    // 点击刪除
                    Message msg = new Message();
                    msg.what = SHOPPING_PRINT_DETAIL_DELETE;
                    msg.arg1 = selectPosition;

                    mHandler.sendMessage(msg);

                } else if (v.getId() == R.id.imageView_adapterShoppingPrintDetail) {
                    // 点击图片
                    Message msg = new Message();
                    msg.what = SHOPPING_PRINT_DETAIL_PREVIEW;
                    msg.arg1 = selectPosition;

                    mHandler.sendMessage(msg);
                } else if (v.getId() == R.id.bt_add) {// 加号
                    if (!TextUtils.equals("", countEditText.getText())) {
                        // The watcher caps the text at four characters, so the parsed value stays
                        // at most 9999.
                        number = Integer.parseInt(countEditText.getText().toString());
                        // At the 9999 cap the field is left unchanged and the handler is told
                        // instead. Otherwise "12" becomes "13", for example, and the watcher
                        // stores "13" in the bean.
                        if (number == 9999) {
                            Message msg = new Message();
                            msg.what = SHOPPING_PRINT_DETAIL_ADD;
                            mHandler.sendMessage(msg);
                        } else {
                            countEditText.setText((++number) + "");
                        }
                    } else {
                        Log.e("position", "position:" + selectPosition);
                        // An empty field is refilled from the bean of this holder's row.
                        countEditText.setText(beanList.get(selectPosition).getPhotoNum());
                    }
                } else if (v.getId() == R.id.bt_reduce) {// 减号
                    if (!TextUtils.equals("", countEditText.getText())) {
                        number = Integer.parseInt(countEditText.getText().toString());
                        // For example, "2" becomes "1". At "1" the count stays and a REDUCE
                        // message is sent, so this button never takes the quantity below 1.
                        if (number > 1) {
                            countEditText.setText((--number) + "");
                        } else {
                            Message msg = new Message();
                            msg.what = SHOPPING_PRINT_DETAIL_REDUCE;
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        countEditText.setText(beanList.get(selectPosition).getPhotoNum());
                    }
                }
            }
        };
        private TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 获取用户输入的文本
                String str = s.toString();
                // Empty text is left alone, including what remains after a value below 1 is
                // cleared below. The bean keeps its previous count, which the plus and minus
                // buttons use to refill the field.
                if (!str.equals("")) {
                    // BigInteger parses text of any length, e.g. "99999999999"; the length check
                    // below runs only after this parse.
                    if (new BigInteger(str).signum() < 1) {
                        // 小于1则清空
                        s.delete(0, str.length());
                    } else if (str.length() > 4) {
                        // 把不正常数量移除
                        s.replace(0, str.length(), "9999");
                        // Replacing the text re-enters this watcher with "9999", which takes the
                        // last branch and stores it again. For example, typed "12345" ends as
                        // "9999" in both the field and the bean.
                        beanList.get(selectPosition).setPhotoNum("9999");
                    } else {
                        beanList.get(selectPosition).setPhotoNum(str);
                    }
                }
            }
        };

        private View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The tag holds the row index set at bind, so the touched row is recorded on
                // release. Returning false lets the EditText still take focus and place the
                // cursor.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    lastSelectPosition = (int) v.getTag();
                    Log.e(TAG, "touchListener : " + lastSelectPosition);
                    position = lastSelectPosition;
                }
                return false;
            }
        };

        /**
         * 设置数据
         *
         * @param position
         */
        public void showProductInfoMsg(int position) {


            // This must be set before the setText below. That call fires the watcher, which writes
            // into beanList.get(selectPosition), and a stale index would copy this row's count
            // into the row the view showed before.
            this.selectPosition = position;

            ShoppingCartDetailBean cartDetailBean = beanList.get(position);

            String photoUrl = cartDetailBean.getPhotoUrl();
            this.imageView.setTag(photoUrl);

            ImageLoader.getInstance().displayImage(photoUrl, this.imageView);

            initContentNum = cartDetailBean.getPhotoNum();
            this.productNameTextView.setText(mName);
            this.priceTextView.setText(Global.SYMBOL + mPrice);
            this.countEditText.setText(cartDetailBean.getPhotoNum());
            this.countEditText.setTag(position);
            this.countEditText.setInputType(InputType.TYPE_CLASS_NUMBER);


            Log.e("------------", "position : " + position);
            // Focus is cleared on every bind and restored only for the row last touched, with the
            // cursor at the end, so a recycled field does not carry focus to another row.
            this.countEditText.clearFocus();
            if (lastSelectPosition != -1) {
                if (lastSelectPosition == position) {
                    countEditText.requestFocus();
                    countEditText.setSelection(countEditText.getText().length());
                }
            }
        }

    }

}
