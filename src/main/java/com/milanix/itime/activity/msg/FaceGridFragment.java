/*
 * Shows one page of face images in a grid and sends the tapped face through the hosting
 * ChatActivity. Page and pid come from saved state or from the fragment arguments. loadFaces then
 * reads that page from FaceDao and replaces the list, so any list passed in arguments is
 * overwritten before the grid is filled. The adapter maps each album id to a bundled drawable, and
 * a tap passes the album's id and pid to sendFace.
 */
package com.milanix.itime.activity.msg;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.milanix.itime.R;
import com.milanix.itime.model.chat.Album;
import com.milanix.lib.database2.FaceDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FaceGridFragment extends Fragment implements
        AdapterView.OnItemClickListener {

    /**
     * Reassigned wholesale by loadFaces; the adapter reads this field directly on every call, so
     * it always sees the latest list.
     */
    private List<Album> faces = new ArrayList<Album>();
    private Context context;
    /**
     * Together with page, selects the rows FaceDao.GetListPage returns; both read as 0 when the
     * arguments do not carry them.
     */
    private int pid;
    private int page;
    /**
     * Assigned in onCreateView and used by loadFaces, so loadFaces works only after the view has
     * been inflated.
     */
    private GridView gridView;
    private FaceAdapter adapter;

    /**
     * Stores the list under "faces", but page and pid are not set, so they read as 0 and loadFaces
     * queries page 0 for pid 0.
     */
    public static FaceGridFragment newInstance(List<Album> lists) {
        FaceGridFragment fragment = new FaceGridFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("faces", (Serializable) lists);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The arguments carry only page and pid, so the "faces" lookup in onViewCreated returns null
     * until loadFaces replaces it.
     */
    public static FaceGridFragment newInstance(int page, int pid) {
        FaceGridFragment fragment = new FaceGridFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("pid", pid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only page and pid are saved, not the list; on restore, "faces" reads as null and
        // loadFaces refills it from the database.
        outState.putInt("page", page);
        outState.putInt("pid", pid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_face, container,
                false);
        rootView.setBackgroundResource(R.color.white);
        this.gridView = (GridView) rootView.findViewById(R.id.gift_list);
        gridView.setOnItemClickListener(this);
        // Cached here because both the adapter's inflater and the FaceDao in loadFaces need a
        // context.
        this.context = getActivity();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state takes priority over the arguments, so a recreated fragment keeps the page it
        // was showing.
        if (savedInstanceState != null) {
            faces = (List<Album>) savedInstanceState
                    .getSerializable("faces");
            pid = savedInstanceState.getInt("pid");
            page = savedInstanceState.getInt("page");
        } else {
            faces = getArguments() == null ? new ArrayList<Album>()
                    : (List<Album>) getArguments()
                    .getSerializable("faces");
            pid = getArguments().getInt("pid");
            page = getArguments().getInt("page");
        }
        // Runs on every view creation, so the grid always shows database rows, never the list from
        // arguments or saved state.
        loadFaces();
    }

    private void loadFaces() {
        FaceDao dao = new FaceDao(context);
        // Replaces the list with the DAO's page; the adapter built below reads this new list.
        faces = dao.GetListPage(page, pid);
        adapter = new FaceAdapter();
        gridView.setAdapter(adapter);

    }

    /**
     * Reads the fragment's faces field directly rather than holding its own copy, and uses
     * positions as item ids.
     */
    class FaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return faces.size();
        }

        @Override
        public Object getItem(int position) {
            return faces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Album album = faces.get(position);
            FaceViewHolder viewHolder = null;
            // A new row is inflated only when there is no view to recycle; a recycled view reuses
            // the ImageView found earlier through its tag.
            if (convertView == null) {
                viewHolder = new FaceViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_personal_pic, null);
                viewHolder.image = (ImageView) convertView
                        .findViewById(R.id.img_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FaceViewHolder) convertView.getTag();
            }
            // Only rows with pid 1 get an image. Ids 2 to 25 map to face_1 through face_24, so the
            // drawable number is the id minus one: id 10 shows face_9. Any other pid or id leaves
            // a recycled view showing whatever image it held before.
            if (album.getPid() == 1) {
                switch (album.getId()) {
                    case 2:
                        viewHolder.image.setImageResource(R.drawable.face_1);
                        break;
                    case 3:
                        viewHolder.image.setImageResource(R.drawable.face_2);
                        break;
                    case 4:
                        viewHolder.image.setImageResource(R.drawable.face_3);
                        break;
                    case 5:
                        viewHolder.image.setImageResource(R.drawable.face_4);
                        break;
                    case 6:
                        viewHolder.image.setImageResource(R.drawable.face_5);
                        break;
                    case 7:
                        viewHolder.image.setImageResource(R.drawable.face_6);
                        break;
                    case 8:
                        viewHolder.image.setImageResource(R.drawable.face_7);
                        break;
                    case 9:
                        viewHolder.image.setImageResource(R.drawable.face_8);
                        break;
                    case 10:
                        viewHolder.image.setImageResource(R.drawable.face_9);
                        break;
                    case 11:
                        viewHolder.image.setImageResource(R.drawable.face_10);
                        break;
                    case 12:
                        viewHolder.image.setImageResource(R.drawable.face_11);
                        break;
                    case 13:
                        viewHolder.image.setImageResource(R.drawable.face_12);
                        break;
                    case 14:
                        viewHolder.image.setImageResource(R.drawable.face_13);
                        break;
                    case 15:
                        viewHolder.image.setImageResource(R.drawable.face_14);
                        break;
                    case 16:
                        viewHolder.image.setImageResource(R.drawable.face_15);
                        break;
                    case 17:
                        viewHolder.image.setImageResource(R.drawable.face_16);
                        break;
                    case 18:
                        viewHolder.image.setImageResource(R.drawable.face_17);
                        break;
                    case 19:
                        viewHolder.image.setImageResource(R.drawable.face_18);
                        break;
                    case 20:
                        viewHolder.image.setImageResource(R.drawable.face_19);
                        break;
                    case 21:
                        viewHolder.image.setImageResource(R.drawable.face_20);
                        break;
                    case 22:
                        viewHolder.image.setImageResource(R.drawable.face_21);
                        break;
                    case 23:
                        viewHolder.image.setImageResource(R.drawable.face_22);
                        break;
                    case 24:
                        viewHolder.image.setImageResource(R.drawable.face_23);
                        break;
                    case 25:
                        viewHolder.image.setImageResource(R.drawable.face_24);
                        break;
                    default:
                        break;
                }
            }
            return convertView;
        }

        /**
         * Caches the row's ImageView so that recycled rows skip findViewById.
         */
        class FaceViewHolder {
            private ImageView image;
        }

    }

    /**
     * Reads the album through the adapter, that is, from the current faces list. It casts the host
     * activity to ChatActivity, so this fragment must be attached to one.
     */
    @Override
    public void onItemClick(AdapterView<?> parentView, View itemView, int position, long itemId) {
        Album album = (Album) adapter.getItem(position);
        ((ChatActivity) getActivity()).sendFace(album.getId(),
                album.getPid());
    }
}
