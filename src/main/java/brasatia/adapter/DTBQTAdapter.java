/*
 * Binds a list of ObjDTBQT entries to list rows showing four verb forms, and makes three of them
 * play audio when tapped. getView inflates a row only when no recycled view is given, caches its
 * TextViews in a ViewHolder stored as the view's tag, then fills the text from the entry at that
 * position. Tapping the base form, past simple or past participle starts a background thread that
 * builds a DTBQTUtil, calls the matching download method and then plays the matching audio value.
 * The translation has no listener. Row backgrounds alternate by position.
 */
package brasatia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import brasatia.lb.R;
import brasatia.obj.ObjDTBQT;
import brasatia.utils.DTBQTUtil;

import java.util.ArrayList;

public final class DTBQTAdapter extends BaseAdapter{
	
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private ArrayList<ObjDTBQT> arrObjDTBQT;
	private ViewHolder mViewHolder;
	/**
	 * Two row backgrounds picked by position modulo the array length, so even positions get
	 * listrowodd and odd positions get listroweven.
	 */
	private int[] colors = {R.drawable.listrowodd, vn.perso.application7.R.drawable.listroweven};
	
	public DTBQTAdapter(Activity activity, ArrayList<ObjDTBQT> arrDTBQT){
		this.arrObjDTBQT = arrDTBQT;
		this.mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public final int getCount() {
		// A null list counts as zero rows instead of throwing.
		return arrObjDTBQT != null ? arrObjDTBQT.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) 
		{
			convertView = mInflater.inflate(vn.perso.application7.R.layout.dontubatquytac_item, null);
			
			mViewHolder = new ViewHolder();
			mViewHolder.txtBaseForm = (TextView) convertView.findViewById(vn.perso.application7.R.id.txtBaseForm_DongTuBatQuyTacItem);
			mViewHolder.txtPastSimple = (TextView) convertView.findViewById(vn.perso.application7.R.id.txtPastSimple_DongTuBatQuyTacItem);
			mViewHolder.txtPastParticiple = (TextView) convertView.findViewById(vn.perso.application7.R.id.txtPastParticiple_DongTuBatQuyTacItem);
			mViewHolder.txtTranslate = (TextView) convertView.findViewById(vn.perso.application7.R.id.txtTranslate_DongTuBatQuyTacItem);
			convertView.setTag(mViewHolder);
		}			
		else
			mViewHolder = (ViewHolder) convertView.getTag();
		
		// There is no null check here, because getCount reports zero rows for a null list.
		final ObjDTBQT objDtbqt = arrObjDTBQT.get(position);
		
		mViewHolder.txtBaseForm.setText(objDtbqt.getBaseform());
		mViewHolder.txtPastSimple.setText(objDtbqt.getPastsimple());
		mViewHolder.txtPastParticiple.setText(objDtbqt.getPastparticiple());
		mViewHolder.txtTranslate.setText(objDtbqt.getTranslate());
		
		// Listeners are set again on every bind so that a recycled row plays the entry it now
		// shows. objDtbqt is final so the anonymous classes can capture it.
		mViewHolder.txtBaseForm.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				// The work runs off the UI thread. Download and play run in order on the same
				// thread, so playback starts only after the download call returns.
				new Thread(new Runnable() {
					public void run() {
						DTBQTUtil audioUtil = new DTBQTUtil(mActivity);
						audioUtil.downloadBaseForm(objDtbqt);
						audioUtil.play(objDtbqt.getBaseform_audio());
					}
				}).start();
			}
		});
		
		mViewHolder.txtPastSimple.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				new Thread(new Runnable() {
					public void run() {
						DTBQTUtil audioUtil = new DTBQTUtil(mActivity);
						audioUtil.downloadPastSimple(objDtbqt);
						audioUtil.play(objDtbqt.getPastsimple_audio());						
					}
				}).start();
			}
		});
		
		mViewHolder.txtPastParticiple.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				new Thread(new Runnable() {
					public void run() {
						DTBQTUtil audioUtil = new DTBQTUtil(mActivity);
						audioUtil.downloadPastParticiple(objDtbqt);
						audioUtil.play(objDtbqt.getPastparticiple_audio());
					}
				}).start();
			}
		});
		
		// Example: position 5 gives 5 % 2 = 1, which selects the listroweven background.
		int colorPos = position % colors.length; 
		convertView.setBackgroundResource(colors[colorPos]); 
		return convertView;
	}
	
	final class ViewHolder 
	{
		TextView txtBaseForm, txtPastSimple, txtPastParticiple, txtTranslate;		
	}
}
