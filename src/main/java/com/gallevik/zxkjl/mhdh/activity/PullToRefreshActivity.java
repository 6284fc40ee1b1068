/*
 * A pull-to-refresh list demo. onCreate seeds an ArrayAdapter with four strings, sets Mode.BOTH
 * and registers a listener that handles a pull at the header or footer by setting the loading
 * labels and starting a MyTask. Each task sleeps two seconds off the main thread and builds five
 * numbered strings from the shared counter. It then appends them on the main thread and calls
 * onRefreshComplete.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshBase;
import com.gallevik.zxkjl.mhdh.library.PullToRefreshListView;

import java.util.ArrayList;

public class PullToRefreshActivity extends BaseActivity {

	private PullToRefreshListView pListView;
	private ArrayAdapter<String> adapter;
	/**
	 * Incremented in doInBackground and never reset, so labels keep rising across refreshes: the
	 * first task yields -----1------- to -----5------- and the next starts at -----6-------.
	 */
	private int counter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_to_refresh);
		pListView = (PullToRefreshListView) findViewById(R.id.plistview);

		final ArrayList<String> arrayList = new ArrayList<String>();

		adapter = new ArrayAdapter<String>(this, R.layout.item_layout, R.id.tv_item_name, arrayList);
		adapter.add("snail");
		adapter.add("_snail");
		adapter.add("__snail");
		adapter.add("___snail");

		pListView.setAdapter(adapter);

		// BOTH lets pulls in either direction reach onRefresh, where isShownHeader and
		// isShownFooter tell them apart.
		pListView.setMode(PullToRefreshBase.Mode.BOTH);

		pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(PullToRefreshActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// The header and footer checks are separate ifs, so each check that is true starts
				// its own task.
				if (refreshView.isShownHeader()) {
					pListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
					pListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					pListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);

					new MyTask().execute();

				}
				if (refreshView.isShownFooter()) {
					pListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					pListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					pListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);

					new MyTask().execute();

				}

			}
		});
	}

	private class MyTask extends AsyncTask<Void, Void, ArrayList<String>> {

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			try {
				// A simulated delay; an interrupt only prints the stack trace and the five strings
				// are still built.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ArrayList<String> mArrayList = new ArrayList<String>();
			for (int i = 0; i < 5; i++) {
				counter++;
				mArrayList.add("-----" + counter + "-------");
			}
			return mArrayList;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			for (String string : result) {
				// onPostExecute runs on the main thread, so the adapter can be changed here.
				adapter.add(string);
			}

			// Called after the new rows are added, to end the refreshing state that the pull
			// started.
			pListView.onRefreshComplete();

			super.onPostExecute(result);
		}

	}
}
