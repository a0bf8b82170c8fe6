/*
 * Shows the four skins as a two-column grid with the saved one highlighted, and saves a new choice
 * when a cell is tapped. SONG_PREFERENCES_SKIN holds a 1-based number, while selectedSkin is the
 * 0-based grid index, so a stored 3 highlights Golden. The adapter reads selectedSkin when
 * binding, and the holder's click handler updates it before redrawing the affected cells.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.BasePermissionFragment;

import media.musicskin.equalizer.musicplayer.R;

public class SkinFragment extends BasePermissionFragment {
    /**
     * Parallel to skinNames, so index i gives both the image and the label; the item count comes
     * from this array.
     */
    public final int[] skinDrawables = new int[]{R.drawable.skin_1, R.drawable.skin_2, R.drawable.skin_3, R.drawable.skin_4};
    public final String[] skinNames = new String[]{"Default", "Classic", "Golden", "Floating"};
    public int selectedSkin = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The default of 1 maps to index 0. Values above 4 fall back to 0, while a stored value
        // below 1 leaves a negative index, so no cell is highlighted.
        selectedSkin = hostActivity.getSharedPreferences("SHARE_PREFERENCES", hostActivity.MODE_PRIVATE)
                .getInt("SONG_PREFERENCES_SKIN", 1) - 1;
        if(selectedSkin >= skinDrawables.length){
            selectedSkin = 0;
        }

        view.findViewById(R.id.btn_back)
                .setOnClickListener(v -> { hostActivity.onBackPressed(); });

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        SkinAdapter adapter = new SkinAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 2));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_change_skin,container,false);
    }

    public class SkinAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(hostActivity);
            return new SkinViewHolder(inflater.inflate(R.layout.adapter_skin, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            SkinViewHolder holder = (SkinViewHolder) viewHolder;
            holder.skinImage.setImageResource(skinDrawables[position]);
            holder.nameText.setText(skinNames[position]);
            // The selected cell gets the accent color and a visible check mark, and every other
            // cell is set grey with the check hidden, which matters because holders are recycled
            // between positions.
            holder.nameText.setTextColor(hostActivity.getResources().getColor(selectedSkin == position? R.color.colorAccent : R.color.colorGrey));
            holder.checkImage.setVisibility(selectedSkin == position? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return skinDrawables.length;
        }

        public class SkinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView skinImage, checkImage;
            public TextView nameText;

            public SkinViewHolder(View itemView) {
                super(itemView);
                skinImage = itemView.findViewById(R.id.img_skin);
                nameText = itemView.findViewById(R.id.tv_name);
                checkImage = itemView.findViewById(R.id.img_check);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // NO_POSITION (-1) is returned while the holder is detached from adapter data, so
                // such taps are dropped; tapping the already selected skin does nothing either.
                int position = getAdapterPosition();
                if(position < 0)
                    return;

                int oldSelectedSkin = selectedSkin;
                if(oldSelectedSkin == position)
                    return;

                selectedSkin = position;
                // Both the new and previous cells are rebound so the check mark moves; the
                // preference is then written with apply, which does not block the click.
                SkinAdapter.this.notifyItemChanged(position);
                SkinAdapter.this.notifyItemChanged(oldSelectedSkin);

                // stored skin numbers start at 1
                hostActivity.getSharedPreferences("SHARE_PREFERENCES", hostActivity.MODE_PRIVATE).edit()
                        .putInt("SONG_PREFERENCES_SKIN", position+1).apply();
            }
        }
    }
}
