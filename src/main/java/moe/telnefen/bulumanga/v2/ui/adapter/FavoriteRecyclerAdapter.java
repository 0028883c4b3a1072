/*
 * Lists favourites, mixing section-header rows and favourite rows. With viewMode 1 favourites use
 * the list layout, and with any other mode the grid layout; the bind code also branches on modes 1
 * and 3. Each favourite bind starts an async history query, and FavoriteBindCallback later fills
 * in the status and resume text. checkedItems sets each favourite's check state, and onItemMove
 * reorders the list in place while dragging. context is taken from the parent in
 * onCreateViewHolder, so binding needs a holder to have been created first, and releaseReferences
 * drops both context and listener.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.image.CoverGlideModel;
import moe.telnefen.bulumanga.v4.R;

public class FavoriteRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DraggableAdapter {
    private List<Favorite> favorites;
    /**
     * The favourites selected in edit mode; each favourite's isChecked is recomputed from this
     * list on every bind.
     */
    private ArrayList<Favorite> checkedItems = new ArrayList<>();

    boolean editMode;
    FavoriteListener listener;
    Context context;
	/**
	 * 1 selects the list row layout; any other value selects the grid layout.
	 */
	int viewMode = 1;

	public FavoriteRecyclerAdapter(List<Favorite> favorites, FavoriteListener listener,int viewMode) {
        this.favorites = favorites;
        this.listener = listener;
		this.viewMode = viewMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here and read by every bind; after releaseReferences it is null until the next
        // holder is created.
        context = parent.getContext();
        // getItemViewType only returns 1, 2 or 3, so one of the branches below always replaces
        // this view.
        View view = new View(context);
		if (viewType == 1){
			view = LayoutInflater.from(context).inflate(R.layout.item_edit_manga_list, parent, false);
		}else if (viewType == 2){
			view = LayoutInflater.from(context).inflate(R.layout.item_favourite_grid, parent, false);
		}else if (viewType == 3){
			view = LayoutInflater.from(context).inflate(R.layout.item_favourite_section, parent, false);
			return new FavoriteRecyclerAdapter$SectionViewHolder(this, view);
		}
        return new FavoriteViewHolder(view);
    }

	@Override
	public int getItemViewType(int position) {
		// A header gives 3, a favourite with viewMode 1 gives 1, and a favourite with viewMode 3
		// gives 2.
		return !favorites.get(position).isHeader()? viewMode==1?1:2: 3;
	}

	@Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Favorite favorite = favorites.get(position);

        favorite.isChecked = checkedItems.contains(favorite);
		if (getItemViewType(position) != 3) {
			final FavoriteViewHolder favoriteVH = (FavoriteViewHolder) holder;
			// Registers the holder so that a push update on this favourite sets its badge through
			// onUpdate.
			favorite.setPushListener(favoriteVH);
			Glide.with(context).load(new CoverGlideModel(favorite.getCoverPictureLink())).crossFade().dontAnimate().centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(favoriteVH.coverImage);
			// The badge is cleared first so a recycled holder drops the previous row's mark, then
			// it is set to "-1" only for unread favourites.
			favoriteVH.badge.setText(null);
			if (favorite.getIsRead() != null && !favorite.getIsRead()) {
				favoriteVH.badge.setText("-1");
			}

			// The answer comes later; the callback checks the holder's tag so it leaves alone a
			// row that has since been rebound.
			MangaDatabase.getInstance().loadHistory(favorite.getMangaId(), new FavoriteBindCallback(this, favorite, favoriteVH));
			if (editMode) {
				favoriteVH.checkBox.setVisibility(View.VISIBLE);
				if (viewMode == 1){
					favoriteVH.resumeButton.setVisibility(View.GONE);
					favoriteVH.seqControl.setVisibility(View.VISIBLE);
				}else if (viewMode == 3){
					favoriteVH.resumeButton.setVisibility(View.GONE);
					favoriteVH.seqControl.setVisibility(View.GONE);
				}
			} else {
				favoriteVH.checkBox.setVisibility(View.GONE);
				if (viewMode == 1) {
					favoriteVH.seqControl.setVisibility(View.GONE);
					favoriteVH.resumeButton.setVisibility(View.VISIBLE);
				}else if (viewMode == 3){
					favoriteVH.seqControl.setVisibility(View.GONE);
					favoriteVH.resumeButton.setVisibility(View.GONE);
				}
			}
			if (viewMode == 1){
				favoriteVH.seqControl.setOnTouchListener(new SeqControlTouchListener(this,favoriteVH));}
			else if(viewMode == 3){
				favoriteVH.seqControl.setVisibility(View.GONE);
			}

			if (favorite.isChecked) {
				favoriteVH.checkBox.setChecked(true);
				if (viewMode == 3 && favoriteVH.coverFilm!=null){
					favoriteVH.coverFilm.setVisibility(View.VISIBLE);
				}
			} else {
				favoriteVH.checkBox.setChecked(false);
				if (viewMode == 3 && favoriteVH.coverFilm!=null){
					favoriteVH.coverFilm.setVisibility(View.GONE);
				}
			}
			favoriteVH.itemView.setOnClickListener(new FavoriteItemClickListener(this, favorite, favoriteVH,holder));
			favoriteVH.titleText.setText(favorite.getName());
			// Filled at once from the stored chapter; the history callback may overwrite it when
			// its answer arrives.
			favoriteVH.statusText.setText(String.format(context.getString(R.string.detail_update_tv),favorite.getLatestChapter()));


			if (viewMode == 1){
				favoriteVH.authorText.setText(favorite.getAuthor());
				favoriteVH.resumeButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
				favoriteVH.resumeButton.setOnClickListener(new ResumeClickListener(this,holder));
			}
			else if(viewMode == 3){
				favoriteVH.authorText.setVisibility(View.GONE);
				favoriteVH.resumeButton.setVisibility(View.GONE);
				favoriteVH.resumeButton.setOnClickListener(null);
			}
		}

		if (getItemViewType(position)==3){
			FavoriteRecyclerAdapter$SectionViewHolder sectionVH = (FavoriteRecyclerAdapter$SectionViewHolder) holder;
			sectionVH.tvSection.setText(favorite.getName());
		}
    }



	@Override
    public int getItemCount() {
        return favorites.size();
    }

    public void releaseReferences() {
        if (listener != null) {
            listener = null;
        }
        if (context != null) {
            context = null;
        }
    }

    public void setCheckedItems(ArrayList<Favorite> checkedItems) {
        this.checkedItems = checkedItems;
    }

    /**
     * Leaving edit mode unchecks every favourite. In either case the selection becomes a new empty
     * list, which replaces any list given earlier through setCheckedItems.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!this.editMode) {
            for (Favorite favorite : favorites) {
                favorite.isChecked = false;
            }
        }
        checkedItems = new ArrayList<Favorite>();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift the items in between. Moving from 1 to 4 swaps (1,2), (2,3) and
        // (3,4), so the item ends at 4 and the old 2 to 4 each move up one, which is what
        // notifyItemMoved reports.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                java.util.Collections.swap(favorites, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                java.util.Collections.swap(favorites, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {

    }

	/**
	 * Returns the first header whose name starts with the given character code, skipping "New
	 * Update", or -1 if there is none.
	 */
	public int findHeaderPosition(int letter){
		for (int i = 0;i<getItemCount();i++){
			if (favorites.get(i).getName().charAt(0) == letter && !favorites.get(i).getName().equals("New Update") && favorites.get(i).isHeader()){
				return i;
			}
		}
		return -1;
	}

}
