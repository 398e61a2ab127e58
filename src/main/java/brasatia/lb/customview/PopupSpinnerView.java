package brasatia.lb.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import brasatia.lb.R;

/**
 * A spinner-like caption: a tap drops down a list of the items; picking one shows it as the
 * caption, closes the list and reports the click with the list as parent.
 */
public class PopupSpinnerView extends TextView {
	private ListView mLv;
	private PopupWindow mPopup;
	private ArrayList<String> mItems = new ArrayList<String>();
	private int mSelectedPosition = 0;
	private AdapterView.OnItemClickListener mListener;

	public PopupSpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.spinner);
		setTextColor(0xFF212121);
		mLv = new ListView(context);
		mLv.setBackgroundResource(R.drawable.popuplistbg);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setSelectedPosition(position);
				mPopup.dismiss();
				if (mListener != null) {
					mListener.onItemClick(parent, view, position, id);
				}
			}
		});
		mPopup = new PopupWindow(mLv, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the list close it.
		mPopup.setBackgroundDrawable(new ColorDrawable(0));
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup.setWidth(getWidth());
				mPopup.showAsDropDown(PopupSpinnerView.this);
			}
		});
	}

	/** Fills the list and shows the first item. */
	public void setItems(ArrayList<String> items) {
		mItems = items;
		mLv.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.popup_spinner_item,
				R.id.tvwTitle_PopupSpinnerItem, items));
		if (items.size() > 0) {
			setSelectedPosition(0);
		}
	}

	public ListView getLv() {
		return mLv;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListener = listener;
	}

	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
		setText(mItems.get(position));
	}

	public int getSelectedPosition() {
		return mSelectedPosition;
	}
}
