/*
 * Renders a survey as one list with three row kinds chosen by the bean's type id, and writes each
 * answer back into the bean as it is entered. Section start rows are listed in mPositions, with
 * matching titles in mSections. The pinned-header methods use these to decide which title to pin
 * and when to push it up. The adapter also serves as the list's scroll listener, so it must be
 * registered for the pinned header to follow scrolling.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ResearchBean;
import com.mitevia.jzsq.util.IConstant;
import com.lanvezo.XFHactivity.R;
import com.lanvezo.view.PinnedHeaderListView;

import java.util.List;

/**
 * 满意度调查问卷的Adapter: 分类标题行(类型1)、打分题(类型2, 星级评分)和填空题(类型3, 文字)。
 * 用户的回答写回ResearchBean的researchAnswer; 分类标题在滚动时固定在列表顶部。
 */
public class ResearchAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter,
		AbsListView.OnScrollListener {

	private Context context;
	private List<ResearchBean> researchList;
	private List<String> mSections;
	private List<Integer> mPositions;

	public ResearchAdapter(Context context, List<ResearchBean> researchList, List<String> mSections,
			List<Integer> mPositions) {
		this.context = context;
		this.researchList = researchList;
		this.mSections = mSections;
		this.mPositions = mPositions;
	}

	@Override
	public int getCount() {
		return researchList.size();
	}

	@Override
	public Object getItem(int position) {
		return researchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Type ids 1 to 3 map to view types 0 to 2, matching getViewTypeCount; this makes the list
		// hand back only a recycled view of the same kind, so the tag casts below are correct.
		return researchList.get(position).getResearchTypeId() - 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResearchBean research = researchList.get(position);
		// A type id outside the three constants matches no case and returns convertView unchanged.
		switch (research.getResearchTypeId()) {
		case IConstant.ResearchTypeId_Category:
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_research_header, null);
			}
			((TextView) convertView.findViewById(R.id.tvCategory)).setText(research.getResearchCategory());
			break;
		case IConstant.ResearchTypeId_Score:
			final ChoiceHolder choiceHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_research_choice, null);
				choiceHolder = new ChoiceHolder();
				choiceHolder.tvQuestion = (TextView) convertView.findViewById(R.id.tvQuestion);
				choiceHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
				// The listener is attached once, when the row is created, and reads the holder's
				// current bean, so it always writes to whichever question the row shows now.
				choiceHolder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
						// Only touches made by the user are stored; the setRating calls during
						// binding pass fromUser false and so do not overwrite answers.
						if (fromUser) {
							choiceHolder.research.setResearchAnswer(String.valueOf(rating));
						}
					}
				});
				convertView.setTag(choiceHolder);
			} else {
				choiceHolder = (ChoiceHolder) convertView.getTag();
			}
			// Rebinding points the existing rating listener at this row's bean.
			choiceHolder.research = research;
			choiceHolder.tvQuestion.setText(research.getResearchQuestionNo() + "、" + research.getResearchQuestion());
			if (research.getResearchAnswer() == null) {
				choiceHolder.ratingBar.setRating(0);
			} else {
				// Stored answers are the String.valueOf form of the rating, for example "3.5", so
				// they parse back to the same float.
				choiceHolder.ratingBar.setRating(Float.parseFloat(research.getResearchAnswer()));
			}
			break;
		case IConstant.ResearchTypeId_ShortAnswer:
			final TextHolder textHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_research_text, null);
				textHolder = new TextHolder();
				textHolder.tvQuestion = (TextView) convertView.findViewById(R.id.tvQuestion);
				textHolder.etAnswer = (EditText) convertView.findViewById(R.id.etAnswer);
				// Like the rating listener, this watcher is added once per row and writes through
				// the holder's current bean.
				textHolder.etAnswer.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (textHolder.research != null) {
							textHolder.research.setResearchAnswer(s.toString());
						}
					}
				});
				convertView.setTag(textHolder);
			} else {
				textHolder = (TextHolder) convertView.getTag();
			}
			// Cleared before setText because setText fires afterTextChanged; without this the new
			// text would be written into the bean the recycled row showed before.
			textHolder.research = null;
			textHolder.tvQuestion.setText(research.getResearchQuestionNo() + "、" + research.getResearchQuestion());
			textHolder.etAnswer.setText(research.getResearchAnswer());
			// Reattached only after the text is in place, so from now on only user edits reach
			// this bean.
			textHolder.research = research;
			break;
		}
		return convertView;
	}

	/**
	 * Returns the last section whose start index is at or before the position, assuming mPositions
	 * is ascending; example: starts [0, 4, 9] and position 6 give 1, and a position before the
	 * first start gives -1.
	 */
	private int getSectionForPosition(int position) {
		int section = -1;
		for (int i = 0; i < mPositions.size(); i++) {
			if (mPositions.get(i) <= position) {
				section = i;
			}
		}
		return section;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0 || position >= getCount()) {
			return PINNED_HEADER_GONE;
		}
		int section = getSectionForPosition(position);
		if (section == -1) {
			return PINNED_HEADER_GONE;
		}
		// The row just before the next section's start pushes the header up; with starts [0, 4,
		// 9], position 8 gives PINNED_HEADER_PUSHED_UP.
		if (section + 1 < mPositions.size() && position == mPositions.get(section + 1) - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position) {
		((TextView) header).setText(mSections.get(getSectionForPosition(position)));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView can place the header, so scrolls in other list views are
		// ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	static class ChoiceHolder {
		TextView tvQuestion;
		RatingBar ratingBar;
		ResearchBean research;
	}

	static class TextHolder {
		TextView tvQuestion;
		EditText etAnswer;
		ResearchBean research;
	}
}
