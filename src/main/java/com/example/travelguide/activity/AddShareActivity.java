/*
 * Screen for composing and posting a travel share of the kind given by the intent's type extra (1
 * to 4), which sets the field labels, which rows are hidden and which fields are required.
 * onInitAttribute reads type and title, and initView then uses them to build the form. The photo
 * grid is backed by photos, whose last entry is an empty-path placeholder while there is room for
 * more pictures. Each input dialog writes to both the share object and an on-screen label, and the
 * title-bar send button checks those labels before starting the upload chain. sendFirstPhoto,
 * uploadPhoto and onUploadFileEnd upload the photos one by one and then the voice clip; sendTravel
 * posts the share as JSON, and onEventRunEnd hands the saved share back to the caller and
 * finishes.
 */
package com.example.travelguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.travelguide.R;
import com.example.travelguide.TEventCode;
import com.example.travelguide.adapter.CommonBaseAdapter;
import com.example.travelguide.adapter.ViewHolder;
import com.example.travelguide.model.Photo;
import com.example.travelguide.model.TravelShare;
import com.example.travelguide.model.VoiceManger;
import com.example.travelguide.utils.BitmapUtil;
import com.example.travelguide.utils.TAddViewUtil;
import com.example.travelguide.utils.UserUtil;
import com.example.travelguide.view.BottomDialog;
import com.example.travelguide.view.MyDialog;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.FilePaths;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;
import com.garbenor.utils.FileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AddShareActivity extends TBaseActivity implements CommonBaseAdapter.CommonBaseAdaperInterface,
        AdapterView.OnItemClickListener,View.OnClickListener{

    /**
     * Caps the grid at 12 entries. Once 12 real photos are present, no placeholder is kept, so up
     * to 12 photos can be attached.
     */
    private int maxSize=12;
    /**
     * Grid backing list in display order. While there are fewer than maxSize photos, the last
     * entry is a Photo with an empty path that acts as the add button. Upload counts and indexes
     * depend on that trailing entry.
     */
    private List<Photo> photos;
    private CommonBaseAdapter mCommonBaseAdapter;
    /**
     * Grid height taken once, after the first picture is chosen, and passed to setGridViewHeight
     * on every later change to the list.
     */
    private int gvHeight;
    private GridView gv_Photos;
    private EditText et_share_text;
    private TextView tv_press_on_and_say,tv_select_location,tv_listening,
                     tv_what_type,tv_type,
                     tv_what_name,tv_name,
                     tv_what_price,tv_price,
                     tv_time,tv_phone;

    private LinearLayout layout_location,layout_type,
                         layout_name,layout_price,
                         layout_time,layout_phone;
    private String title;
    private TravelShare share;
    private  String sharePosition;
    /**
     * Share kind from the launch intent, 0 when the extra is missing. It drives the title, which
     * rows are shown and which fields the send button requires.
     */
    private int type;
    /**
     * Grid index that the next chosen picture replaces. onItemClick sets it, and onPictureChoosed
     * advances it after each picture so that a following pick lands in the next slot.
     */
    private int position;
    private int shotCount;//拍照张数，每张拍照存为自己的文件
    /**
     * Index of the photo being uploaded. onUploadFileEnd writes the returned URL to this slot, and
     * sendTravel points it at the first slot still missing a URL.
     */
    private int uploadPhotoCount;
    private VoiceManger voiceManger;
    /**
     * Touch-down point on the record button, used on ACTION_MOVE to measure how far the finger has
     * drifted.
     */
    public  int downX,downY;
    /**
     * True from the start of a send until the chain ends, fails or reports a missing upload. While
     * it is set, the send button does nothing.
     */
    private boolean upLoading;

    private JSONObject content_data=new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter and its callbacks must exist before initView, because initView attaches it
        // to the grid and fills it with the placeholder.
        mCommonBaseAdapter=new CommonBaseAdapter();
        mCommonBaseAdapter.setOnBaseAdaperInterface(this);
        photos=new ArrayList<>();

        addTextButtonInTitleRight(R.string.send);

        // initView reads type and title, which are only assigned in onInitAttribute, so that
        // method must already have run.
        initView();
        // The share object is created after the form is built. Its fields are filled only later,
        // from the dialog callbacks.
        share=new TravelShare();
        share.setContent_flag(type);
        share.setRid(UserUtil.getUser_id());

    }

    /**
     * Looks up the views, wires the listeners, and shows or hides rows by type. Type 1 keeps only
     * name and location; type 2 hides the type row; type 3 shows every row; type 4 hides price and
     * time. It then seeds the grid with the single placeholder.
     */
    private  void  initView(){
        gv_Photos= (GridView) findViewById(R.id.gv);
        et_share_text= (EditText) findViewById(R.id.et_share_text);
        layout_location= (LinearLayout) findViewById(R.id.layout_location);
        tv_press_on_and_say= (TextView) findViewById(R.id.tv_press_on_and_say);
        tv_select_location= (TextView) findViewById(R.id.tv_select_location);
        tv_listening= (TextView) findViewById(R.id.tv_listening);

        tv_select_location.setHint("请输入"+title+"所在地址");

        // The button's label doubles as its mode. While it reads press_on_and_say, press-and-hold
        // records. After the recorder's stop callback changes the label to rerecord, a release
        // opens a confirmation dialog instead. Returning true keeps the MOVE and UP events coming
        // to this listener.
        tv_press_on_and_say.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                if (((TextView)v).getText().equals(getString(R.string.press_on_and_say))) {

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:

                            downX= (int) event.getX();
                            downY = (int) event.getY();

                            // The recorder is created on the first press and then reused, so later
                            // taps of the play button replay the most recent recording.
                            if (voiceManger == null)
                                voiceManger = new VoiceManger(AddShareActivity.this, new VoiceManger.RecordManager() {
                                    @Override
                                    public void recordStop() {
                                        tv_press_on_and_say.setText(R.string.rerecord);
                                    }
                                } , new Handler());

                            voiceManger.recodeStart();
                            mToastManager.show("录音开始");

                            break;

                        case MotionEvent.ACTION_MOVE:

                            // For example, a press at (100,50) that moves to (190,50) gives a
                            // horizontal distance of 90, which exceeds 80 and stops the recording.
                            // A move to (150,100) gives distances of 50 and 50 and keeps it
                            // running.
                            int x= (int) event.getX();
                            int y = (int) event.getY();

                            // moving too far from the press point stops the recording
                            if(Math.abs(x-downX)>80||Math.abs(y-downY)>60){
                                voiceManger.recodeStop();
                                mToastManager.show("录音停止,按下之后不要移动");

                            }
                            break;

                        case MotionEvent.ACTION_UP:

                            // Releasing ends the recording. The recorder's recordStop callback
                            // then switches the label, which puts the button into rerecord mode.
                            voiceManger.recodeStop();

                            mToastManager.show("录音停止");

                            break;
                    }

                }else
                    switch (event.getAction()){
                        // In rerecord mode, only the release acts.
                        case MotionEvent.ACTION_DOWN:

                            break;

                        case MotionEvent.ACTION_MOVE:

                            break;
                        case MotionEvent.ACTION_UP:

                            MyDialog myDailog=new MyDialog(AddShareActivity.this, 1);
                            myDailog.setTitle(R.string.rerecord);
                            myDailog.dialogButton1(R.string.cancel, null);
                            myDailog.dialogButton2(R.string.ok, new MyDialog.DialogButtonClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Restoring this label puts the button back into record mode,
                                    // so the next press starts a fresh recording with the same
                                    // recorder.
                                    tv_press_on_and_say.setText(R.string.press_on_and_say);
                                    // a clip uploaded for an earlier send is not the new one
                                    share.setSound(null);
                                }
                            });
                            myDailog.show();

                            break;
                    }

                return  true;
            }
        });

        layout_type= (LinearLayout) findViewById(R.id.layout_type);
        layout_type.setOnClickListener(this);
        tv_what_type= (TextView) findViewById(R.id.tv_what_type);
        tv_type= (TextView) findViewById(R.id.tv_type);
        // Sets the type row's label for the kinds that show it. Types 1 and 2 hide the row, so its
        // label keeps the layout's text.
        switch (type) {

            case 1:
                layout_type.setVisibility(View.GONE);
                break;
            case 2:
                layout_type.setVisibility(View.GONE);
                break;
            case 3:
                tv_what_type.setText(getString(R.string.eat_type));
                break;
            case 4:
                tv_what_type.setText(getString(R.string.sale_type));
                break;
        }

        // The hint is built from the label after the switch, so it follows whatever text the
        // switch left in place.
        tv_type.setHint("请输入"+tv_what_type.getText().toString());


        layout_name= (LinearLayout) findViewById(R.id.layout_name);
        layout_name.setOnClickListener(this);
        tv_what_name= (TextView) findViewById(R.id.tv_what_name);
        // The name label combines the kind's title with the name string. The same label text
        // becomes the hint and the dialog title in setName.
        tv_what_name.setText(title+getString(R.string.name));
        tv_name= (TextView) findViewById(R.id.tv_name);

        tv_name.setHint("请输入"+tv_what_name.getText().toString());

        layout_price= (LinearLayout) findViewById(R.id.layout_price);
        layout_price.setOnClickListener(this);
        // Types 1 and 4 have no price row. Types 2 and 3 label it as a ticket price or a
        // per-person price.
        if (type==1||type==4)
            layout_price.setVisibility(View.GONE);
        tv_what_price= (TextView) findViewById(R.id.tv_what_price);
        switch (type) {
            case 2:
                tv_what_price.setText(getString(R.string.ticket_price));
                break;
            case 3:
                tv_what_price.setText(getString(R.string.per_capita_price));
                break;

        }
        tv_price= (TextView) findViewById(R.id.tv_price);
        tv_price.setHint("请输入"+tv_what_price.getText().toString());

        layout_time= (LinearLayout) findViewById(R.id.layout_time);
        layout_time.setOnClickListener(this);
        // Opening time is shown only for types 2 and 3, and phone for every type except 1.
        if (type==1||type==4)
            layout_time.setVisibility(View.GONE);
        tv_time= (TextView) findViewById(R.id.tv_time);
        tv_time.setHint("请输入开放时间");

        layout_phone= (LinearLayout) findViewById(R.id.layout_phone);
        layout_phone.setOnClickListener(this);
        if (type==1)
            layout_phone.setVisibility(View.GONE);
        tv_phone= (TextView) findViewById(R.id.tv_phone);
        tv_phone.setHint("请输入联系电话");

        gv_Photos.setAdapter(mCommonBaseAdapter);
        gv_Photos.setOnItemClickListener(this);

        // Seeds the grid with just the add placeholder. A list of size 1 is what the send button
        // treats as "no photos yet".
        photos.add(new Photo(""));
        mCommonBaseAdapter.replaceAll(photos);

        layout_location.setOnClickListener(this);
        tv_listening.setOnClickListener(this);
    }

    @Override
    protected void onTitleRightButtonClicked(View v) {
        super.onTitleRightButtonClicked(v);
        if (!upLoading) {
            // Size 1 means only the placeholder is present, so the picker is opened with room for
            // all maxSize photos.
            if (photos.size() == 1) {
                choose("请选择图片", new ChooseListener() {
                    @Override
                    public void choose() {
                        choosePhoto(maxSize);
                    }
                });
            } else if (TextUtils.isEmpty(tv_name.getText().toString()) &&
                    type != 1) {

                choose("请输入" + title + "名称", new ChooseListener() {
                    @Override
                    public void choose() {
                        setName();
                    }
                });
            } else if (TextUtils.isEmpty(tv_select_location.getText().toString())) {
                choose("请选择所在位置", new ChooseListener() {
                    @Override
                    public void choose() {
                        selectLocation();
                    }
                });
            } else if (TextUtils.isEmpty(tv_phone.getText().toString()) &&
                    type != 1) {
                choose("请输入联系电话", new ChooseListener() {
                    @Override
                    public void choose() {
                        setPhone();
                    }
                });
            } else if (TextUtils.isEmpty(tv_price.getText().toString()) &&
                    type == 3) {
                choose("请输入人均价格", new ChooseListener() {
                    @Override
                    public void choose() {
                        setPrice();
                    }
                });
            } else
                sendFirstPhoto();
        }

    }



    /**
     * Number of real photos, which is the list size minus the trailing placeholder if there is
     * one. For example, 3 photos plus a placeholder give a size of 4 and a count of 3, while 12
     * photos with no placeholder give 12.
     */
    private int needUploadPhoto;
    private void sendFirstPhoto() {
        // This flag blocks a second send while uploads are running. sendTravel clears it,
        // including on the path that reports a failed upload, and so does an upload with no result.
        upLoading = true;
        // Restarting at index 0 costs little, because uploadPhoto skips every slot that already
        // holds a URL.
        uploadPhotoCount = 0;
        // The URL list is built on the first send and again after photos are added or removed.
        // Later retries reuse it so results from earlier attempts are kept.
        if (upLoadPhotos == null) {
            upLoadPhotos = new ArrayList<>();
            if (TextUtils.isEmpty(photos.get(photos.size()-1).getFilePath())) {
                needUploadPhoto=photos.size()-1;
            }else{
                needUploadPhoto=photos.size();
            }
            // An empty string marks a slot with no URL yet. Both uploadPhoto and sendTravel test
            // for exactly that.
            for (int x = 0; x < needUploadPhoto; x++) {
                upLoadPhotos.add("");
            }
        }
        uploadPhoto();
    }

    /**
     * Server results for each photo, in grid order. It is null until the first send and is set
     * back to null whenever a photo is added, replaced or deleted.
     */
    private List<String> upLoadPhotos;

    @Override
    public void onUploadFileEnd(int uploadType, String data) {
        super.onUploadFileEnd(uploadType, data);
        // No result (null, or "" when the request itself failed) stops the upload chain with a
        // toast and clears upLoading, so the next send retries from the missing upload.
        if (TextUtils.isEmpty(data)) {
            upLoading = false;
            mToastManager.show(getString(R.string.upload_false));
        } else {
            if (uploadType == PHOTO) {
                // The index is not advanced here. The next uploadPhoto call sees this slot filled,
                // moves past it and uploads the next one. With two photos, the chain is: upload 0,
                // store 0, skip 0, upload 1, store 1, skip 1, then go on to the voice step.
                upLoadPhotos.set(uploadPhotoCount, data);
                uploadPhoto();
            } else {
                // The voice clip is the last upload in the chain, so its result leads straight to
                // posting.
                if (uploadType == VOICE) {
                    share.setSound(data);
                    sendTravel();
                }
            }
        }

    }

    private void uploadPhoto() {
        // Photos are uploaded one at a time, each success re-entering here through
        // onUploadFileEnd. Slots already holding a URL are skipped, so a retry after a failure
        // only re-sends the photos that never came back. The voice clip goes last, and only when a
        // recording exists and has not been uploaded yet. A copy of the photo is handed over, as
        // uploadFile points the photo it gets at a temporary file, and a retry needs the original.
        if (uploadPhotoCount < needUploadPhoto && !TextUtils.isEmpty(photos.get(uploadPhotoCount).getFilePath())) {
            if (TextUtils.isEmpty(upLoadPhotos.get(uploadPhotoCount))) {
                uploadFile("https://auth.service.example/upload_file.php?act=travel", new Photo(photos.get(uploadPhotoCount).getFilePath()),
                        getString(R.string.picture) + "(" + (1 + uploadPhotoCount) + "/" + needUploadPhoto + ")", PHOTO);
            } else {
                uploadPhotoCount++;
                uploadPhoto();
            }
        } else if (voiceManger == null || !TextUtils.isEmpty(share.getSound())) {
            sendTravel();
        } else {
            String filePath = voiceManger.getPath();
            // The upload request carries the recorder's getSecond value as the clip length, along
            // with the file path from getPath.
            uploadFile("https://auth.service.example/upload_file.php?act=music&music_time="+voiceManger.getSecond(),
                    filePath, getString(R.string.record), VOICE);
        }
    }

    /**
     * Checks that every photo slot has a URL before posting. For example, with ["u1", "", "u3"],
     * it sets uploadPhotoCount to 1, shows the failure toast and does not post, and the next send
     * resumes from slot 1.
     */
    private void sendTravel() {
        upLoading = false;
        for (int x = 0; x < needUploadPhoto; x++) {
            if (TextUtils.isEmpty(upLoadPhotos.get(x))) {
                uploadPhotoCount = x;
                mToastManager.show("上传失败，请检查网络，重新上传！");
                return;
            }
        }
        share.setBody(et_share_text.getText().toString());
        // The photo field holds the URL list as a JSON array string, in grid order.
        share.setPhoto(JSON.toJSONString(upLoadPhotos));

        HashMap<String,String> map=new HashMap<>();

        // The whole share, including title, prices, position and sound, is serialized into one
        // JSON string under the content_data key.
        map.put("content_data",JSON.toJSONString(share));

        // The post runs as an event, and its outcome arrives in onEventRunEnd.
        pushEvent(TEventCode.Post_Runner,"https://auth.service.example/content.php?",map);

    }

    @Override
    public void onEventRunEnd(Event event) {
        // On a successful post, the first return parameter is read as the new content id. The
        // delivery time is stored in seconds. The completed share is returned to the launcher with
        // RESULT_OK, and the screen finishes.
        super.onEventRunEnd(event);
        if (event.getEventCode()==TEventCode.Post_Runner && event.isSuccess()){
            mToastManager.show(getString(R.string.share_success));
            share.setContent_id(Long.parseLong((String) event.getReturnParamAtIndex(0)));
            share.setDeliver_time(System.currentTimeMillis() / 1000);

            Intent intent=new Intent();
            intent.putExtra("share",share);
            setResult(Activity.RESULT_OK,intent);

            finish();
        }else
            mToastManager.show(getString(R.string.share_defeated));

    }

    @Override
    protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
        // Sets the back button, and reads type and title that initView and the hints depend on.
        // The title text is the kind's name followed by the share string.
        super.onInitAttribute(ba);
        ba.mAddBackButton=true;

        type=getIntent().getIntExtra("type",0);
        switch (type){

            case 3:
                title=getString(R.string.cate_shop);
                break;
            case 2:
                title=getString(R.string.scenic);
                break;
            case 1:
                title=getString(R.string.travel_way);
                break;
            case 4:
                title=getString(R.string.special_shop);
                break;
        }

        ba.mTitleText=title+getString(R.string.share);
    }

    /**
     * Starts the screen for a result with request code 1213. On success, the caller gets the saved
     * share under the extra "share".
     */
    public static void launch(Activity at,int type){
        Intent intent=new Intent(at,AddShareActivity.class);

        intent.putExtra("type", type);
        at.startActivityForResult(intent, 1213);
    }

    /**
     * Same as above, but the result is delivered to the fragment's onActivityResult.
     */
    public static void launch(Fragment fragment,int type){
        Intent intent=new Intent(fragment.getActivity(),AddShareActivity.class);

        intent.putExtra("type", type);
        fragment.startActivityForResult(intent, 1213);
    }

    /**
     * Adapter callbacks: each grid item is inflated from item_share_photo and wrapped in
     * MyViewHolder. A new view is built only when no recycled view is passed in.
     */
    @Override
    public View createItemView() {
        return LayoutInflater.from(this).inflate(R.layout.item_share_photo,null);
    }

    @Override
    public ViewHolder createItemHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public boolean checkeCreateNewView(View convertView) {
        return convertView==null;
    }

    @Override
    public void onClick(View v) {

        if (layout_location==v){
            selectLocation();
        }else if (layout_time==v){

            getText(getString(R.string.open_time),tv_time.getText().toString(), 50, true, new InputListener() {
                @Override
                public void getInput(String input) {
                    share.setOpen_time(input);
                    tv_time.setText(input);
                }
            });

        }else if (layout_type==v){

            // Types 3 and 4 offer fixed lists. Picking the last entry, 其它, opens a free-text input
            // instead of storing the choice, and the text entered becomes the body type.
            switch (type){
                case 3:

                    String[] types={"粤菜","川菜","湘菜","鲁菜","豫菜","淮菜","穆斯林菜","西餐","其它"};
                    stringsTypeChoose(types, new StringChooseListener() {
                        @Override
                        public void choose(String content,int position) {

                            if (!content.equals("其它")){
                                share.setBody_type(content);
                                tv_type.setText(content);
                            }else
                                getText("请输入菜系", 15, new InputListener() {
                                    @Override
                                    public void getInput(String input) {

                                        share.setBody_type(input);
                                        tv_type.setText(input);
                                    }
                                });

                        }
                    });
                    break;

                case 4:

                    String[] types1={"土特产店","保健品","珠宝玉器","其它"};
                    stringsTypeChoose(types1, new StringChooseListener() {
                        @Override
                        public void choose(String content,int position) {

                            if (!content.equals("其它")){
                                share.setBody_type(content);
                                tv_type.setText(content);
                            }else

                                getText("请输入特产类型", 15, new InputListener() {
                                    @Override
                                    public void getInput(String input) {

                                        share.setBody_type(input);
                                        tv_type.setText(input);
                                    }
                                });

                        }
                    });
                    break;
            }

        }else if (layout_name==v){

            setName();

        }else if (layout_price==v){

            setPrice();

        }else if (layout_phone==v){

            setPhone();

        }else if (tv_listening==v){

            // Plays back the last recording. Nothing happens if the record button was never
            // pressed.
            if (voiceManger != null)
                voiceManger.playerPlay();
        }
    }

    private void setPrice() {
        // The dialog is titled with the current price label and opened with the current value, so
        // editing starts from what was entered before.
        getText(tv_what_price.getText().toString(),tv_price.getText().toString(), 50, true, new InputListener() {
            @Override
            public void getInput(String input) {
                share.setAverage_price(input);
                tv_price.setText(input);

            }
        });
    }

    private void setPhone() {
        // Phone input uses the numeric dialog, prefilled with the current value.
        getNumber(getString(R.string.phone),tv_phone.getText().toString(),true, new InputListener() {
            @Override
            public void getInput(String input) {
                share.setPhone(input);
                tv_phone.setText(input);
            }
        });
    }

    private void setName() {
        // The name is stored as the share's title field. Its label is what the send button checks
        // for every type except 1.
        getText(tv_what_name.getText().toString(),tv_name.getText().toString(), 50, true, new InputListener() {
            @Override
            public void getInput(String input) {

                share.setTitle(input);
                tv_name.setText(input);

            }
        });
    }

    /**
     * Item view for the grid. A real photo shows its decoded bitmap, and the placeholder shows the
     * add icon.
     */
    public class MyViewHolder extends ViewHolder {

        public ImageView imgIcon;

        public MyViewHolder(View view) {

            super(view);

            imgIcon = (ImageView) view.findViewById(R.id.iv_share_photo);
        }

        @Override
        public void updateView(Object data,int position) {
            String photo = ((Photo) data).getFilePath();
            if (!TextUtils.isEmpty(photo))
                imgIcon.setImageBitmap(  BitmapUtil.getBitmapFromFilePath(photo));
            else
                imgIcon.setImageResource(R.drawable.icon_add_share_photo);
        }
    }

    private void completeDetial(String title, final String key) {

        final MyDialog myDailog = new MyDialog(this, 1);
        myDailog.dialogEdittext(UserUtil.getString(key));
        myDailog.setTitle(title);
        myDailog.dialogButton1(R.string.cancel, null);
        myDailog.dialogButton2(R.string.ok, new MyDialog.DialogButtonClickListener() {
            @Override
            public void onClick(View view) {
                    if ((key.equals("name")) && TextUtils.isEmpty(myDailog.getEditText())) {
                        mToastManager.show(getString(R.string.name_can_not_be_empty));
                    }
                 }
        });

        myDailog.show();


    }

    private  void selectLocation(){

        // Shows and stores only the area string. The numeric position comes from
        // getIdFromAddress(city, area) and is stored as a string.
        getLocationAddress(new AddressListener() {
            @Override
            public void getAddress(View view, String country, String province, String city, String area, long id) {
                 sharePosition=  area;
                tv_select_location.setText(sharePosition);
                share.setFull_position(sharePosition);
                share.setPosition(""+getIdFromAddress(city, area));
            }
        });
    }

    /**
     * Appends a new placeholder only when the slot just filled was the last one and the list is
     * below maxSize. For example, [A, _] with a pick into slot 1 becomes [A, B] and then [A, B,
     * _]. Replacing A in slot 0 adds nothing.
     */
    public void isCanAdd() {


        if (position==photos.size()-1&&photos.size()< maxSize) {
            photos.add(new Photo(""));
        }
    }

    /**
     * 下面是选取图片用的
     */


    @Override
    protected void onPictureChoosed(String filePath, String displayName) {
        // Puts a chosen or shot picture into the slot at position, invalidates any earlier upload
        // results, grows the list if needed, and refreshes the grid. Moving position forward
        // afterwards lets several picks fill consecutive slots.
        super.onPictureChoosed(filePath, displayName);



        // A camera shot is always written to the same temporary file. It is copied to a file of
        // its own so later shots, also for a slot that a deletion shifted, do not overwrite it.
        if (filePath.equals(FilePaths.getCameraSaveFilePath())) {
            FileHelper.copyFile(FilePaths.getShareSaveFilePath(++shotCount), filePath);
            filePath =FilePaths.getShareSaveFilePath(shotCount);
        }



        // Replacing rather than inserting keeps the list size the same. The placeholder or old
        // photo at this index is overwritten.
        photos.remove(position);
        photos.add(position,new Photo(filePath));
        upLoadPhotos = null;
        isCanAdd();
        mCommonBaseAdapter.replaceAll(photos);

        // The height is read only once, after the first refresh, and the same value is reused for
        // every later resize.
        if (gvHeight==0){
            gvHeight=gv_Photos.getHeight();
        }

        TAddViewUtil.setGridViewHeight(gv_Photos,gvHeight);

        position++;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        this.position=position;

        if (position==photos.size()-1&&TextUtils.isEmpty(photos.get(photos.size()-1).getFilePath())){
            choosePhoto(maxSize+1-photos.size());
        }else {

            BottomDialog bottom=new BottomDialog(this);
            bottom.addView("删除", new BottomDialog.ItemClick() {
                @Override
                public void doClick(View v) {
                    // Uses the tapped index captured by the dialog, not the field, which later
                    // picks may have moved.
                    photos.remove(position);
                    upLoadPhotos = null;

                    // A placeholder is re-added only if the list had none, which happens when it
                    // was full. For example, deleting one of 12 photos leaves 11 and brings the
                    // add slot back.
                    if (!TextUtils.isEmpty( photos.get(photos.size()-1).getFilePath())){

                        photos.add(new Photo(""));
                    }
                    mCommonBaseAdapter.replaceAll(photos);

                    TAddViewUtil.setGridViewHeight(gv_Photos,gvHeight);

                }
            });
            bottom.addView("拍照", new BottomDialog.ItemClick() {
                @Override
                public void doClick(View v) {
                    // The shot replaces the tapped photo, since position was set to its index
                    // above.
                    launchCamera(false, mIsChoosePhotoCrop);
                }
            });
            bottom.addView("从手机相册选择", new BottomDialog.ItemClick() {
                @Override
                public void doClick(View v) {
                    // The crop flag is cleared before launching. 10088 and RequestCode_ChoosePicture
                    // are the request codes that distinguish the two album paths.
                    if (mIsChoosePhotoCrop){
                        mIsChoosePhotoCrop = false;
                        ChoosePictureActivity.launchForResult(AddShareActivity.this,
                                1,10088);
                    }else {
                        ChoosePictureActivity.launchForResult(AddShareActivity.this,
                                1,RequestCode_ChoosePicture);
                    }
                }
            });

        }
    }
}
