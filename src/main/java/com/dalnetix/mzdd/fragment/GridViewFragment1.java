/*
 * Shows an eight-cell category grid whose cells open either a category screen or an audio screen.
 * Until setList supplies OneBean data, the adapter gets eight placeholder strings, and setData
 * fills in built-in names with no tag, so a tap only shows a not-loaded toast. Once beans are set,
 * each cell's text is its sortName and its tag is its sortId. setList can be called before or
 * after onCreateView, because the beans are kept in listBeans and pushed into the adapter only
 * when it exists.
 */
package com.dalnetix.mzdd.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_Audio;
import com.dalnetix.mzdd.activity.Activity_More;
import com.dalnetix.mzdd.adapter.ListViewAdapter;
import com.dalnetix.mzdd.bean.DemoBeanaaa;
import com.dalnetix.mzdd.utils.ToastUtils;
import com.dalnetix.mzdd.view.MyGridView;

import java.util.ArrayList;

public class GridViewFragment1 extends BaseFragment
{
	private MyAdapter myAdapter;
	//gridview的数据源
	private ArrayList<DemoBeanaaa.OneBean> listBeans;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = View.inflate(mContext,
				R.layout.fragment_gridvew1, null);
		MyGridView gridView = (MyGridView) view.findViewById(R.id.gridView);
		myAdapter = new MyAdapter(mContext);
		if (listBeans == null)
		{ // 如果数据源为空,则为默认的代码段
			ArrayList<String> arrayList = new ArrayList<String>();
			// The placeholder strings "0" to "7" only give the grid its count of eight cells;
			// their values are never read.
			for (int i = 0; i < 8; i++)
				arrayList.add(i + "");
			myAdapter.setList(arrayList);
		} else
			myAdapter.setList(listBeans);
		gridView.setAdapter(myAdapter);
		return view;
	}
	
	/**
	 * @param text_gushi
	 *            显示分类名称的控件
	 * @param view
	 *            保存分类id的控件
	 * @param position
	 *            对应控件的第几个
	 */
	private void setData(TextView text_gushi, View view, int position)
	{
		if (listBeans != null)
		{// 如果数据源不为空，对应的赋值
			// A position past the end of the beans keeps the layout's text and leaves the tag
			// null, so tapping that cell shows the toast.
			if (position < listBeans.size())
			{
				DemoBeanaaa.OneBean bean=listBeans.get(position);
				text_gushi.setText(bean.sortName);
				view.setTag(bean.sortId);
			}
		}
		else
		{// 数据源为空时的代码段
			// The built-in names set no tag, so cells filled this way cannot open a screen.
			switch (position)
			{
			case 0:
				text_gushi.setText("故事");
				break;
			case 1:
				text_gushi.setText("国学");
				break;
			case 2:
				text_gushi.setText("英语");
				break;
			case 3:
				text_gushi.setText("音乐");
				break;
			case 4:
				text_gushi.setText("兴趣");
				break;
			case 5:
				text_gushi.setText("专辑");
				break;
			case 6:
				text_gushi.setText("秀场");
				break;
			case 7:
				text_gushi.setText("课堂");
				break;
			default:
				break;
			}
		}
	}

	class MyAdapter extends ListViewAdapter
	{

		public MyAdapter(Context context)
		{
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Each call inflates a new view. The icon depends only on position, so positions 8 and
			// up keep the layout's default image.
			View view = View.inflate(mContext,
					R.layout.item_music_gridview, null);
			ImageView img_gushi = (ImageView) view
					.findViewById(R.id.img_gushi);
			final TextView text_gushi = (TextView) view
					.findViewById(R.id.text_gushi);

			switch (position)
			{
			case 0:
				img_gushi.setImageResource(R.drawable.memu_story);
				break;
			case 1:
				img_gushi.setImageResource(R.drawable.memu_chinese_studies);
				break;
			case 2:
				img_gushi.setImageResource(R.drawable.memu_english);
				break;
			case 3:
				img_gushi.setImageResource(R.drawable.memu_music);
				break;
			case 4:
				img_gushi.setImageResource(R.drawable.ketang);
				break;
			case 5:
				img_gushi.setImageResource(R.drawable.zhubo);
				break;
			case 6:
				img_gushi.setImageResource(R.drawable.jiangshi);
				break;
			case 7:
				img_gushi.setImageResource(R.drawable.xiaozhubo);
				break;
			default:
				break;
			}
			setData(text_gushi, view, position);
			view.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// A null tag means setData found no bean for this cell.
					if (v.getTag()==null)
					{
						ToastUtils.showToast("数据尚未加载完毕!");
						return;
					}
					// Positions 0 to 3 open Activity_Audio with flag 1, and positions 4 to 7 open
					// Activity_More. For example, position 4 gives 5 > 4 and goes to
					// Activity_More.
					if (position+1>4)
					{
						Intent intent=new Intent(getActivity(), Activity_More.class);
						intent.putExtra("title", text_gushi.getText());
						// The tag must be a numeric String, since it is cast to String and parsed
						// as an int; anything else throws here.
						intent.putExtra("sortId", Integer.parseInt((String)v.getTag()));
						startActivity(intent);
					}else {
						Intent intent_story=new Intent(getActivity(),Activity_Audio.class);
						intent_story.putExtra("sortId", Integer.parseInt((String)v.getTag()));
						intent_story.putExtra("flag", 1);
						intent_story.putExtra("name", text_gushi.getText());
						startActivity(intent_story);
					}
				}
			});
			return view;
		}

	}

	/**
	 * Keeps the beans for the next onCreateView and, if the adapter already exists, replaces its
	 * data now.
	 */
	public void setList(ArrayList<DemoBeanaaa.OneBean> listBeans)
	{
		this.listBeans = listBeans;
		if (myAdapter != null)
			myAdapter.setList(this.listBeans);
	}

}
