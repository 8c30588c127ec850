/*
 * Base fragment that can build a title bar inside its root view, links the fragment to the host
 * activity's back-key handling and event bus, and passes address lookups and event posting on to
 * the host activity. onCreate caches the activity, toast manager and event manager, and it
 * requires the host to implement BackHandledInterface. onCreateView then runs the subclass hooks
 * initRootView and initView, fills a fresh BaseAttribute through onInitAttribute, and calls
 * setTitle. Title views come from a BaseUIFactory that is built once per fragment, and title
 * buttons share one click listener that sends each click to onBackPressed or to the left or right
 * hook. Event codes registered through addAndManageEventListener are remembered and unregistered
 * in onDestroy.
 */
package com.example.travelguide.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.travelguide.R;
import com.example.travelguide.activity.TBaseActivity;
import com.example.travelguide.myInterface.BackHandledInterface;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.BaseUIFactory;
import com.garbenor.core.BaseUIProvider;
import com.garbenor.core.Event;
import com.garbenor.core.EventManager;
import com.garbenor.core.SimpleBaseUIFactory;
import com.garbenor.core.ToastManager;

import java.lang.reflect.Constructor;

/**
 * 所有fragment的基类
 * 
 */
public abstract class TBaseFragment extends Fragment implements EventManager.OnEventListener{

	public static final String EXTRA_HasTitle="hastitle";
	public static final String EXTRA_AddBackButton="addbackbutton";
	/**
	 * Title-bar settings that a subclass fills in onInitAttribute. setTitle and
	 * onCreateTitleTextView read them. By default there is a title with text and no back button.
	 */
	protected static class BaseAttribute{
		
		public boolean mSetContentView = true;
		public boolean mHasTitle = true;
		public boolean mAddTitleText = true;
		public String mTitleText;
		/**
		 * Read only when mTitleText is null.
		 */
		public int mTitleTextStringId;//使用资源id作为标题
		/**
		 * Id of the RelativeLayout inside rootView that receives the title views. When mHasTitle
		 * is false, this is the view that gets hidden.
		 */
		public int mTitleLayoutId;
		public int mActivityLayoutId;
		public boolean mAddBackButton = false;
		/**
		 * Layout resource inflated for each title text view. Its root must be a TextView because
		 * the inflated view is cast to one.
		 */
		public int mTitleTextLayoutId;
	}

	/**
	 * Codes this fragment has registered for, keyed by code. A non-null entry stops the same code
	 * from being registered twice, and onDestroy walks the keys to unregister.
	 */
	private SparseArray<EventManager.OnEventListener> mMapCodeToListener;
	/**
	 * Codes passed with bDismissProgressDialog set to true, each stored as a code-to-code pair.
	 */
	private SparseIntArray mMapDismissProgressDialogEventCode;
	public ToastManager mToastManager;
	public View rootView;
	public TBaseActivity mActivity;
	/**
	 * May be assigned before onCreate; onCreate and addAndManageEventListener only fill it when it
	 * is still null.
	 */
	protected AndroidEventManager mEventManager;

	private RelativeLayout mRelativeLayoutTitle;
	private View mButtonBack;
	private TextView mTextViewTitle;
	
	/** 子类可以通过实现onInitAttribute实现自己的属性*/
	private BaseAttribute mBaseAttribute;
	
	/**
	 * Created lazily by initBaseUIFactory, which setTitle calls only when mHasTitle is true.
	 * Without a title it stays null, so the add-button methods and onCreateBackButton return null.
	 */
	private BaseUIFactory mBaseUIFactory;
	
	protected BackHandledInterface mBackHandledInterface;
	/**
	 * 通知Activity更新当前的Fragment.
	 */
	@Override  
    public void onStart() {
        super.onStart();
        // Marks this fragment as the selected one so the activity can route back presses to it.
        // Relies on onCreate having set mBackHandledInterface.
        mBackHandledInterface.setSelectedFragment(this);
    }
	
	/**
	 * 必须要复写,改变返回键的执行方法.
	 * onBackPressed();
	 * @return
	 */
	public abstract boolean onBackPressed();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the host is not a TBaseActivity.
		mActivity = (TBaseActivity)getActivity();
		mToastManager = ToastManager.getInstance(mActivity);
		if(mEventManager==null){
			mEventManager = AndroidEventManager.getInstance();
		}
		/**
		 * BackHandledInterface接口的赋值.
		 */
		if(!(getActivity() instanceof BackHandledInterface)){
            // Failing at creation means a host without the interface is caught before onStart
            // dereferences mBackHandledInterface.
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        }else{
            this.mBackHandledInterface = (BackHandledInterface)getActivity();
        }
	}
	
	/**
	 * Order matters: the subclass must assign rootView in initRootView, because setTitle calls
	 * findViewById on it. setTitle also has to follow onInitAttribute, since it reads the
	 * attributes filled there.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化根布局
		initRootView(inflater);
		// 初始化需要用到的View
		initView();
		// A new BaseAttribute is made each time the view is built, so settings from an earlier
		// view do not carry over.
		mBaseAttribute = new BaseAttribute();
		// 这里主要是为了管理维护配置,这部分全部写成接口api的方式,子类需要对什么进行设置,在子类中
		// 重写onInitAttribute函数设置变量
		onInitAttribute(mBaseAttribute);
		// 设置标题
		setTitle();
		return this.rootView;
	}
	
	public void setTitle(){
		if(mBaseAttribute.mHasTitle){
			initBaseUIFactory();
			// The title container must be a RelativeLayout, and it must exist when mHasTitle is
			// true, because title views are added to it.
			mRelativeLayoutTitle =  (RelativeLayout)rootView.findViewById(mBaseAttribute.mTitleLayoutId);

			if(mBaseAttribute.mAddTitleText){
				// A string title wins over the resource id. For example, mTitleText "Home" shows
				// "Home" whatever mTitleTextStringId holds.
				if(mBaseAttribute.mTitleText == null){
					addTextInTitle(mBaseAttribute.mTitleTextStringId);
				}else{
					addTextInTitle(mBaseAttribute.mTitleText);
				}
			}

			if(mBaseAttribute.mAddBackButton){
				mButtonBack = onCreateBackButton();
				// The factory may return no back button; in that case nothing is added and
				// mButtonBack stays null.
				if(mButtonBack != null){
					mButtonBack.setOnClickListener(mOnClickListener);
					mRelativeLayoutTitle.addView(mButtonBack, onCreateBackButtonLayoutParams());
				}
			}
			
			// Either view passed here may be null when it was not created above.
			mBaseUIFactory.onTitleCreated(mActivity, mButtonBack, mTextViewTitle);
		}else{
			
			// With no title, the title container is hidden only if the layout has one.
			final View v = rootView.findViewById(mBaseAttribute.mTitleLayoutId);
			if(v != null){
				v.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Uses the factory class registered with BaseUIProvider and builds it through its Context
	 * constructor. If no class is registered, or reflection throws (missing constructor, failing
	 * constructor), it falls back to SimpleBaseUIFactory. The null check makes this run at most
	 * once per fragment.
	 */
	protected void initBaseUIFactory(){
		if(mBaseUIFactory == null){
			Class<? extends BaseUIFactory> cls = BaseUIProvider.getBaseUIFactoryClass();
			if(cls == null){
				mBaseUIFactory = new SimpleBaseUIFactory(mActivity);
			}else{
				try{
					Constructor<? extends BaseUIFactory> contructor = cls.getDeclaredConstructor(Context.class);
					mBaseUIFactory = contructor.newInstance(mActivity);
				}catch(Exception e){
					e.printStackTrace();
					mBaseUIFactory = new SimpleBaseUIFactory(mActivity);
				}
			}
		}
	}
	
	/**
	 * Subclasses override this to inflate and assign rootView. The base version does nothing.
	 */
	protected void initRootView(LayoutInflater inflater)
	{
	}
	
	/**
	 * Hook for looking up child views, called after initRootView and before the title is built.
	 */
	protected void initView(){
		
	}
	
	/**
	 * Empty, so a subclass overrides it to react to the codes it registered.
	 */
	@Override
	public void onEventRunEnd(Event evt) {
	}
	
	/**
	 * These address helpers delegate to the host activity, so they need onCreate to have run.
	 */
	public String getAddressFromId(long id){
		return mActivity.getAddressFromId(id);
	}
	
	public String getShortAddressFromId(long id){
		return mActivity.getShortAddressFromId(id);
	}
	
	public String getMinAddressFromId(long id){
		return mActivity.getMinAddressFromId(id);
	}
	
	public void getAddress(TBaseActivity.AddressListener addressListener){
		mActivity.getAddress(addressListener);
	}
	
	/**
	 * Events are posted through the activity, not through mEventManager.
	 */
	protected Event pushEvent(int code, Object...values) {
		return mActivity.pushEvent(code, values);

	}
	protected void addAndManageEventListener(int code){

		this.addAndManageEventListener(code, false);
	}
	/**
	 * Registers at most once per code, but can still add the dismiss flag later. Calling (5,
	 * false) then (5, true) registers one listener and records 5 in the dismiss map.
	 */
	protected void addAndManageEventListener(int code,boolean bDismissProgressDialog){
		if(mMapCodeToListener == null){
			mMapCodeToListener = new SparseArray<EventManager.OnEventListener>();
		}
		boolean add = mMapCodeToListener.get(code)==null;
		if(add){
			mMapCodeToListener.put(code, this);
			if(mEventManager==null){
				mEventManager = AndroidEventManager.getInstance();
			}
			mEventManager.addEventListener(code, this, false);
		}

		if(bDismissProgressDialog){
			if(mMapDismissProgressDialogEventCode == null){
				mMapDismissProgressDialogEventCode = new SparseIntArray();
			}
			mMapDismissProgressDialogEventCode.put(code, code);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null map means nothing was registered. The map itself is not cleared.
		for (int i = 0; mMapCodeToListener != null && i < mMapCodeToListener.size(); i++) {
			mEventManager.removeEventListener(mMapCodeToListener.keyAt(i), this);
		}
	}

	/**
	 * Both overloads replace mTextViewTitle, and both need mRelativeLayoutTitle to be set by
	 * setTitle first.
	 */
	protected void addTextInTitle(final int resId){
		mTextViewTitle = onCreateTitleTextView(resId);
		mRelativeLayoutTitle.addView(mTextViewTitle, onCreateTitleTextViewLayoutParams());
	}

	protected void addTextInTitle(final String text){
		mTextViewTitle = onCreateTitleTextView(text);
		mRelativeLayoutTitle.addView(mTextViewTitle, onCreateTitleTextViewLayoutParams());
	}

	
	/**
	 * Subclasses that override this should call super or set both ids themselves; otherwise they
	 * stay 0.
	 */
	protected void onInitAttribute(BaseAttribute ba){
		ba.mTitleLayoutId = R.id.viewTitle;
		ba.mTitleTextLayoutId = R.layout.textview_title;
	}
	
	/**
	 * Left-side buttons are made with the factory's right-button creators and margins, and the
	 * right-margin value becomes the left margin. Returns null when there is no factory.
	 */
	protected View addImageButtonInTitleLeft(int resId){
		return mBaseUIFactory==null?null:addViewInTitleLeft(mBaseUIFactory.createTitleRightImageButton(resId)
				, RelativeLayout.LayoutParams.WRAP_CONTENT
				, RelativeLayout.LayoutParams.WRAP_CONTENT
				, mBaseUIFactory.getTitleRightImageButtonTopMargin()
				, mBaseUIFactory.getTitleRightImageButtonRightMargin());
	}

	protected View addTextButtonInTitleLeft(int textId){
		return mBaseUIFactory==null?null:addViewInTitleLeft(mBaseUIFactory.createTitleRightTextButton(textId)
				, RelativeLayout.LayoutParams.WRAP_CONTENT
				, RelativeLayout.LayoutParams.WRAP_CONTENT
				, mBaseUIFactory.getTitleRightTextButtonTopMargin()
				, mBaseUIFactory.getTitleRightTextButtonRightMargin());
	}
	
	protected View addImageButtonInTitleRight(int resId){
		return mBaseUIFactory==null?null:addViewInTitleRight(mBaseUIFactory.createTitleRightImageButton(resId)
				, RelativeLayout.LayoutParams.WRAP_CONTENT
				, RelativeLayout.LayoutParams.WRAP_CONTENT
				, mBaseUIFactory.getTitleRightImageButtonTopMargin()
				, mBaseUIFactory.getTitleRightImageButtonRightMargin());
	}

	protected View addTextButtonInTitleRight(int textId){
		return mBaseUIFactory==null?null:addViewInTitleRight(mBaseUIFactory.createTitleRightTextButton(textId)
				, RelativeLayout.LayoutParams.WRAP_CONTENT
				, RelativeLayout.LayoutParams.WRAP_CONTENT
				, mBaseUIFactory.getTitleRightTextButtonTopMargin()
				, mBaseUIFactory.getTitleRightTextButtonRightMargin());
	}
	
	/**
	 * Pins v to the left of the title container, sends its clicks to the shared listener, and tags
	 * it "left" so onClick can tell which side was clicked.
	 */
	protected View addViewInTitleLeft(View v,int width,int height,int nTopMargin,int nLeftMargin){
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		lp.topMargin = nTopMargin;
		lp.leftMargin = nLeftMargin;
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mRelativeLayoutTitle.addView(v,lp);
		v.setOnClickListener(mOnClickListener);
		v.setTag("left");
		return v;
	}
	
	protected View addViewInTitleRight(View v,int width,int height,int nTopMargin,int nRightMargin){
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		lp.topMargin = nTopMargin;
		lp.rightMargin = nRightMargin;
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mRelativeLayoutTitle.addView(v,lp);
		v.setOnClickListener(mOnClickListener);
		// onClick checks this tag to route the click to onTitleRightButtonClicked.
		v.setTag("right");
		return v;
	}
	
	/**
	 * The back button is matched by identity and goes to onBackPressed, whose result is ignored.
	 * Views tagged "right" go to the right hook, and any other view goes to the left hook.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == mButtonBack){
				TBaseFragment.this.onBackPressed();
			}else{
				if(v.getTag().equals("right"))
					onTitleRightButtonClicked(v);
				else 
					onTitleLeftButtonClicked(v);
			} 
		}
	};
	protected View onCreateBackButton(){
		return mBaseUIFactory==null?null:mBaseUIFactory.createTitleBackButton();
	}
	protected TextView onCreateTitleTextView(int resId){
		// Inflated with a null parent, so its layout params come from
		// onCreateTitleTextViewLayoutParams when it is added.
		TextView tv = (TextView)LayoutInflater.from(mActivity).inflate(mBaseAttribute.mTitleTextLayoutId, null);
		try{
			// If the id cannot be resolved, for example 0 when no string id was set, the exception
			// is swallowed and the text from the layout stays.
			tv.setText(resId);
		}catch(Exception e){
		}
		return tv;
	}
	protected TextView onCreateTitleTextView(final String text){
		TextView tv = (TextView)LayoutInflater.from(mActivity).inflate(mBaseAttribute.mTitleTextLayoutId, null);
		tv.setText(text);
		return tv;
	}
	
	/**
	 * The title text fills the whole title container.
	 */
	protected RelativeLayout.LayoutParams onCreateTitleTextViewLayoutParams(){
		return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Pins the back button to the left, using the factory's margins or 0 when there is no factory.
	 */
	protected RelativeLayout.LayoutParams onCreateBackButtonLayoutParams(){
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.leftMargin = mBaseUIFactory==null?0:mBaseUIFactory.getTitleBackButtonLeftMargin();
		lp.topMargin =  mBaseUIFactory==null?0:mBaseUIFactory.getTitleBackButtonTopMargin();
		return lp;
	}
	
	/**
	 * Empty hooks for title button clicks, for subclasses to override.
	 */
	protected void onTitleRightButtonClicked(View v) {
	
		
	}
	protected void onTitleLeftButtonClicked(View v) {
		
	}
	
}
