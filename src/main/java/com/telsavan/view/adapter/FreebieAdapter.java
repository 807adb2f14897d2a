/*
 * Lists merchant freebies with a thumbnail, name and type, and turns a row tap into opening or
 * downloading the freebie's file. Each tap first checks whether the file is already on the device.
 * If it is, the file opens as a PDF or in a web view. Otherwise a DownloadTask fetches it and
 * drives the row's progress bar.
 */
package com.telsavan.view.adapter;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavan.R;
import com.telsavan.entities.models.MerchantFreebieResponseModel;
import com.telsavan.restful.DownloadTask;
import com.telsavan.utility.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FreebieAdapter extends BaseAdapter {

	private Activity mContext;
	private List<MerchantFreebieResponseModel> listData;

	public FreebieAdapter(Activity cont, List<MerchantFreebieResponseModel> listData) {
		this.mContext = cont;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return this.listData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.activity_merchant_freebie_list_item, parent, false);
			holder = new ViewHolder();
			holder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
			holder.pgBar = (ProgressBar) convertView.findViewById(R.id.runningBar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty thumbnail leaves whatever image the recycled row last showed.
		if (!TextUtils.isEmpty(listData.get(position).getThumbnail())) {
			Picasso.with(mContext).load(CommonUtils.changImageSize(listData.get(position).getThumbnail(),
					"-medium.jpeg")).into(holder.ivThumb);
		}
		holder.tvName.setText(listData.get(position).getName());
		holder.tvDescription.setText(listData.get(position).getType());
		
		// A new listener is set on each bind so it captures this row's position and holder.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while the progress bar sits at its maximum.
				if (holder.pgBar.getProgress() != holder.pgBar.getMax()) {
					String url = listData.get(position).getUrl();
					if (CommonUtils.isImagesOrFilesAlreadyDownload(url)) {
						// A URL ending in "pdf" goes to the PDF viewer, and any other type opens
						// in a web view titled with the freebie's name.
						if (url.endsWith("pdf")) {
							CommonUtils.startPdf(
									mContext,
									CommonUtils.getImagesOrFilesAlreadyDownload(url));
						} else {
							CommonUtils.startWebViewGoogleDoc(
									mContext,
									CommonUtils.getImagesOrFilesAlreadyDownload(url),
									listData.get(position).getName());
						}
						// The toast shows the success text followed by the external storage path
						// with "/Fi" appended.
						Toast.makeText(
								mContext,
								mContext.getString(R.string.download_success)
										+ Environment.getExternalStorageDirectory() + "/Fi",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, mContext.getString(R.string.starting),
								Toast.LENGTH_SHORT).show();
						// The file name runs from the last "/" to the end, slash included, so
						// ".../files/menu.pdf" gives "/menu.pdf".
						DownloadTask task = new DownloadTask(mContext, holder.pgBar, url.substring(
								url.lastIndexOf("/"),
								url.length()), false, true);
						task.execute(url);
					}
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView ivThumb;
		TextView tvName;
		TextView tvDescription;
		ProgressBar pgBar;
	}
}
