/*
 * Supplies a ViewPager2 with one fragment page for each source type in mEnumSourceTypes, and
 * chooses the fragment class by type. Each page's item id is its type's ordinal, so when
 * setEnumSourceTypes replaces the list, pages whose type remains keep their fragments and pages
 * for removed types lose theirs.
 */
package com.zenvatia.printicularandroid.screen.addphotos;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

class SourceContainerAdapter extends FragmentStateAdapter {

    /**
     * This is the list passed to the constructor, not a copy, and setEnumSourceTypes edits it in
     * place, so the caller's list changes with it.
     */
    private List<EnumSourceType> mEnumSourceTypes;
    /**
     * This is the position last passed to createFragment, which is the last page built and not
     * necessarily the one on screen.
     */
    private int position=0;

    SourceContainerAdapter(FragmentActivity activity, List<EnumSourceType> enumSourceTypes) {
        super(activity);
        mEnumSourceTypes = enumSourceTypes;
    }

    @Override
    public Fragment createFragment(int position) {
        EnumSourceType enumSourceType = mEnumSourceTypes.get(position);
        this.position=position;
        return getFragmentFromSourceType(enumSourceType);
    }

    @Override
    public int getItemCount() {
        return mEnumSourceTypes.size();
    }

    @Override
    public long getItemId(int position) {
        // Each enum constant has a unique ordinal, so a type keeps the same id wherever it moves
        // in the list; containsItem must agree with these ids.
        return mEnumSourceTypes.get(position).ordinal();
    }

    @Override
    public boolean containsItem(long itemId) {
        // FragmentStateAdapter uses this linear scan to check whether a saved fragment's id is
        // still present, and a false result lets it drop that fragment.
        for (EnumSourceType enumSourceType : mEnumSourceTypes) {
            if (enumSourceType.ordinal() == itemId) {
                return true;
            }
        }
        return false;
    }

    public CharSequence getPageTitle(int position) {
        return mEnumSourceTypes.get(position).toString();
    }

    private Fragment getFragmentFromSourceType(EnumSourceType enumSourceType) {
        // Stickers and gifts use ProductGridFragment with a second string argument; any type
        // without a case gets an empty Fragment.
        switch (enumSourceType) {
            case LOCAL:
                return PhotoGridLocalAlbumFragment.newInstance(EnumSourceType.LOCAL);
            case FACEBOOK:
                return PhotoGridNetAlbumFragment.newInstance(EnumSourceType.FACEBOOK);
            case INSTAGRAM:
                return PhotoGridNetAlbumFragment.newInstance(EnumSourceType.INSTAGRAM);
            case GOOGLE_PHOTOS:
                return PhotoGridNetAlbumFragment.newInstance(EnumSourceType.GOOGLE_PHOTOS);
            case STICKERS:
                return ProductGridFragment.Companion.newInstance(EnumSourceType.STICKERS, "stickers");
            case GIFTS:
                return ProductGridFragment.Companion.newInstance(EnumSourceType.GIFTS, "gift");
            case COOKIE_DESIGNS:
                return PhotoGridNetAlbumFragment.newInstance(EnumSourceType.COOKIE_DESIGNS);
            case WALL_ART:
                return PhotoGridNetAlbumFragment.newInstance(EnumSourceType.WALL_ART);
            default:
                return new Fragment();
        }
    }

    public List<EnumSourceType> getEnumSourceTypes() {
        return mEnumSourceTypes;
    }

    public void setEnumSourceTypes(List<EnumSourceType> newEnumSourceTypes) {
        // The diff is computed before the list changes, because the callback reads
        // mEnumSourceTypes as the old list; clearing it first would leave no old list to compare.
        // Enum constants are compared by identity, so items that match are also treated as having
        // unchanged content. With detectMoves set to true, reordered types are reported as moves.
        DiffUtil.DiffResult result =
                DiffUtil.calculateDiff(new DiffUtil.Callback() {
                    @Override
                    public int getOldListSize() {
                        return mEnumSourceTypes.size();
                    }

                    @Override
                    public int getNewListSize() {
                        return newEnumSourceTypes.size();
                    }

                    @Override
                    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                        return mEnumSourceTypes.get(oldItemPosition) == newEnumSourceTypes.get(newItemPosition);
                    }

                    @Override
                    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                        return mEnumSourceTypes.get(oldItemPosition) == newEnumSourceTypes.get(newItemPosition);
                    }
                }, true);
        mEnumSourceTypes.clear();
        mEnumSourceTypes.addAll(newEnumSourceTypes);
        result.dispatchUpdatesTo(this);
        notifyDataSetChanged();
    }

    public int getPosition() {
        return position;
    }
}
