/*
 * Drives the pictorial channel in one ListView that switches between an album adapter and a photo
 * adapter. loadPictorial keeps the current PhotoList, which both the album row count and the
 * next-page button read; a tap on an album fetches its photos one by one, and the back button
 * swaps the album adapter back in. Thumbnails go through image(), which reads
 * Constants.photoListBitmapCache and asks for each missing path once.
 */
package com.zalrorix.securitiesdaily.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.securitiesdaily.R;
import com.zalrorix.securitiesdaily.SecuritiesDaily;
import com.zalrorix.securitiesdaily.channel.photo.PhotoInfo;
import com.zalrorix.securitiesdaily.channel.photo.PhotoList;
import com.zalrorix.securitiesdaily.channel.photo.PhotoListItem;
import com.zalrorix.securitiesdaily.constant.Constants;
import com.zalrorix.securitiesdaily.net.DownLoadImageTask;
import com.zalrorix.securitiesdaily.net.DownloadTask;
import com.zalrorix.securitiesdaily.net.entity.SerializeEntity;
import com.zalrorix.securitiesdaily.net.interfaces.DownLoadImage;
import com.zalrorix.securitiesdaily.net.interfaces.DownLoadSerialize;
import com.zalrorix.securitiesdaily.parse.photo.NewPhotoListParse;
import com.zalrorix.securitiesdaily.parse.photo.PhotoInfoParse;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Vector;

/**
 * The pictorial channel: the albums with their thumbnails, a next-page row while the page flag
 * allows more, and on a tap an album's photos in the same list, with a back button.
 */
public class PictorialView extends BaseView {

	private SecuritiesDaily activity;
	/**
	 * The list last loaded, with pages added by the next button; its page flag and number steer
	 * paging.
	 */
	private PhotoList mPhotoList;
	private ListView mPictorialList;
	private TextView mBack;
	private Rows mAlbumAdapter;
	private Rows mPhotoAdapter;
	/** The images asked for; they go to Constants' photo-list cache, keyed by their path. */
	private HashSet<String> requested = new HashSet<String>();

	public PictorialView(SecuritiesDaily activity) {
		this.activity = activity;
	}

	/**
	 * Shows the albums of the PhotoList that vct holds first. A null vector returns this
	 * unchanged.
	 */
	public BaseView loadPictorial(Vector vct) {
		if (vct != null) {
			mPhotoList = (PhotoList) vct.get(0);
			if (mainView == null) {
				initPictorial();
			}
			mAlbumAdapter.items = mPhotoList.getPhotoListItem();
			// Always returns to the album adapter, even if an album's photos were open.
			showAlbums();
		}
		return this;
	}

	/** addViewToMainContent clears the cache: the images are asked for again when shown. */
	@Override
	public void leaveView() {
		// Forgetting the asked paths lets image() request any image not yet in the cache the next
		// time rows are drawn.
		requested.clear();
	}

	private void initPictorial() {
		mainView = activity.getLayoutInflater().inflate(R.layout.pictorial, null);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		mPictorialList = (ListView) mainView.findViewById(R.id.pictorial_list);
		mBack = (TextView) mainView.findViewById(R.id.photo_back);
		mBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showAlbums();
			}
		});
		mAlbumAdapter = new Rows(activity, R.layout.album_item) {
			void show(View row, Object item) {
				PhotoListItem album = (PhotoListItem) item;
				((TextView) row.findViewById(R.id.album_name)).setText(album.getName());
				((TextView) row.findViewById(R.id.album_count)).setText(album.getCount()
						+ activity.getString(R.string.photo_count));
				image((ImageView) row.findViewById(R.id.album_image), album.getPic_Path(),
						DownLoadImageTask.IMAGE_PHOTOLIST);
			}

			// With flag "down" or "up/down", one extra last row holds the next-page button.
			@Override
			public int getCount() {
				// Example: ten albums with flag "down" give eleven rows, the last being the
				// button; flag "up" gives ten.
				String flag = mPhotoList.getPage_Flag();
				return super.getCount() + ("down".equals(flag) || "up/down".equals(flag) ? 1 : 0);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Positions below the album count are ordinary rows drawn by Rows.
				if (position < super.getCount()) {
					return super.getView(position, convertView, parent);
				}
				// The button row is inflated each time and wired to buttonNextClick.
				View mView = activity.getLayoutInflater().inflate(R.layout.page, null);
				((Button) mView.findViewById(R.id.Buttonnext)).setOnClickListener(buttonNextClick);
				return mView;
			}
		};
		mPhotoAdapter = new Rows(activity, R.layout.photo_item) {
			void show(View row, Object item) {
				PhotoInfo photo = (PhotoInfo) item;
				((TextView) row.findViewById(R.id.photo_title)).setText(photo.getTitle());
				((TextView) row.findViewById(R.id.photo_content)).setText(photo.getPhoto_content());
				image((ImageView) row.findViewById(R.id.photo_image), photo.getPhoto_Path(),
						DownLoadImageTask.IMAGE_PHOTOINFO);
			}
		};
		mPictorialList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// Only album rows react; photo rows and the button row are ignored here.
				if (item instanceof PhotoListItem) {
					showPhotos((PhotoListItem) item);
				}
			}
		});
	}

	private void showAlbums() {
		mBack.setVisibility(View.GONE);
		mPictorialList.setAdapter(mAlbumAdapter);
	}

	/** Shows the album's photos as they come, one PhotoInfoParse request per photo id. */
	private void showPhotos(PhotoListItem album) {
		// A fresh Vector per album drops the previous album's photos, and replies for an earlier
		// album still land in that album's own Vector rather than this one.
		final Vector photos = new Vector();
		mPhotoAdapter.items = photos;
		mBack.setVisibility(View.VISIBLE);
		// The adapter is shown empty before any request and fills as replies arrive.
		mPictorialList.setAdapter(mPhotoAdapter);

		DownloadTask task = new DownloadTask();
		task.setDownloadInterface(new DownLoadSerialize() {

			public void onUpload(int position, Object tag, Serializable data) {
				// Null replies are skipped; each other one is appended in arrival order and the
				// list redrawn.
				if (data != null) {
					photos.add(data);
					mPhotoAdapter.notifyDataSetChanged();
				}
			}

			public void onEnd() {
			}
		}, activity);
		Vector<String> ids = album.getPhoto_Id();
		SerializeEntity[] entities = new SerializeEntity[ids.size()];
		// One entity per photo id, each asking for that photo within this album; an album with
		// three ids sends three requests in one task.
		for (int i = 0; i < ids.size(); i++) {
			entities[i] = new SerializeEntity(new PhotoInfoParse(album.getId(), ids.get(i)), 1);
		}
		task.execute((Object[]) entities);
	}

	/** Shows the cached image of path, or asks for it once and shows it when it comes. */
	private void image(ImageView view, final String path, String type) {
		Bitmap bitmap = Constants.photoListBitmapCache.get(path);
		// A cache miss sets null, which clears any image the view already showed.
		view.setImageBitmap(bitmap);
		// HashSet.add is false for a path already asked for, so redrawing rows never starts a
		// second download of the same image.
		if (bitmap == null && path != null && requested.add(path)) {
			DownLoadImageTask task = new DownLoadImageTask();
			task.setDownloadImageBackInterface(new DownLoadImage() {

				public void onUpload(int position, Object tag, Bitmap bit) {
					// Once cached, notifying whichever adapter is on the list makes its rows
					// redraw and pick up the bitmap.
					Constants.photoListBitmapCache.put(path, bit);
					((BaseAdapter) mPictorialList.getAdapter()).notifyDataSetChanged();
				}

				public void onEnd() {
				}
			}, 0, type, activity);
			task.execute(path);
		}
	}

	// 下一页: the page after the last one shown, appended to the albums
	private View.OnClickListener buttonNextClick = new View.OnClickListener() {

		public void onClick(View v) {
			DownloadTask task = new DownloadTask();
			task.setDownloadInterface(new DownLoadSerialize() {

				public void onUpload(int position, Object tag, Serializable data) {
					PhotoList next = (PhotoList) data;
					// The new page's albums are added after those shown, and the page number and
					// flag are taken from it, so the button row disappears once the flag no longer
					// allows more.
					mPhotoList.getPhotoListItem().addAll(next.getPhotoListItem());
					mPhotoList.setPage_Num(next.getPage_Num());
					mPhotoList.setPage_Flag(next.getPage_Flag());
					mAlbumAdapter.notifyDataSetChanged();
				}

				public void onEnd() {
				}
			}, activity);
			// Example: with page_num "1" the request asks for page "2" of ten albums.
			int page = Integer.parseInt(mPhotoList.getPage_Num()) + 1;
			task.execute(new SerializeEntity(new NewPhotoListParse(String.valueOf(page), "10"), 1));
		}
	};
}
