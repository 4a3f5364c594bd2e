/*
 * Backs a list of design filter tags and keeps the user's tag selection to a single tag.
 * updateValidTags loads the tags for the category and folded flag from the repository into
 * availableTags, then calls onUpdate so the list can refresh. The list then asks getItemCount for
 * its size and calls bindView for each row. A click on a row changes selectedTags and reports to
 * the selection listener both the list indexes to unselect and the tags now selected.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.presenter

import com.galvaren.printicularsdk.model.jsonapi.producttemplates.ProductTemplateGroupTag
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.screen.productdesignselection.model.TemplateRepository

class DesignFilterListPresenter(private val repository: TemplateRepository,
                                private val categoryId: Int,
                                private val productIsFolded: Boolean,
                                private val selectionListener: DesignActionListeners.FilterSelectionListener) : EditTemplatesContract.DesignFilterListPresenter
{
    // Entries may be null; a null entry's row is left unbound.
    var availableTags: List<ProductTemplateGroupTag?> = emptyList()
    override var selectedTags: ArrayList<ProductTemplateGroupTag?> = ArrayList()

    override fun bindView(holder: EditTemplatesContract.DesignFilterItemView, position: Int)
    {
        if (position < 0)
        {
            return
        }

        // A null tag leaves the row with no name, no selection state and no click listener.
        val tag = availableTags[position] ?: return

        //Sets tag title in the row, if available, else uses the tag name
        val name = if (tag.title.isNullOrBlank()) tag.name else tag.title
        holder.setName(name)

        //Set items isSelected to know what index need to be removed from results.
        holder.setSelected(selectedTags.contains(tag))

        holder.setOnClickListener(
            {
                val removeIndexes = ArrayList<Int>()

                // Selection is read when the click happens, not at bind time, so a change made
                // through another row is seen.
                val isSelected = selectedTags.contains(tag)

                if (isSelected)
                {
                    selectedTags.remove(tag)
                    holder.setSelected(false)
                } else
                {
                    // Example: with tags [A, B, C] and B selected, clicking C gives removeIndexes
                    // [1], selectedTags becomes [C], and the listener gets ([1], [C]).
                    if (selectedTags.size > 0)
                    {
                        // Add to remove indexes the actual selected tags indexes
                        for (pos in selectedTags)
                        {
                            // indexOf compares with equals; a selected tag missing from a reloaded
                            // list returns -1 and is skipped.
                            val index = availableTags.indexOf(pos)
                            if (index >= 0)
                            {
                                removeIndexes.add(index)
                            }
                        }

                        selectedTags.clear()
                    }

                    selectedTags.add(tag)
                    holder.setSelected(true)
                }

                // removeIndexes is empty on a deselect or a first selection.
                selectionListener.onFilterSelected(
                    removeIndexes,
                    selectedTags.filterNotNull())
            })
    }

    override fun getItemCount(): Int
    {
        return availableTags.size
    }

    override fun updateValidTags(onUpdate: () -> Unit)
    {
        repository.getProductTemplateTags(
            categoryId,
            productIsFolded,
            { tags: MutableList<ProductTemplateGroupTag?> ->
                availableTags = tags
                onUpdate()
            },
            { throwable: Throwable? ->
                throwable?.printStackTrace()
                onUpdate()
            })
    }
}
