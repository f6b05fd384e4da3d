/*
 * Lists categories in a RecyclerView, showing each name in an item_category row and tinting the
 * row whose id equals selectedId. The owner fills categories and sets selectedId. A row click
 * passes the matching Category to the SelectionListener's onItemClick, which is the only way
 * events leave this adapter.
 */
package io.valvaro.audiobooks.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.valvaro.audiobaza4.R
import io.valvaro.audiobooks.models.Category
import android.support.v4.content.ContextCompat

class CategoryAdapter(val listener: SelectionListener) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    val categories = arrayListOf<Category>()

    var selectedId: String = ""

    override fun getItemCount() = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false), viewType)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.apply {
            itemView.setBackgroundColor(
                    if (selectedId == category.id) ContextCompat.getColor(itemView.context, R.color.selectedColor)
                    else ContextCompat.getColor(itemView.context, R.color.unselectedColor)
            )
            name.text = category.name
        }
    }

    /**
     * Using the position as view type keeps each holder tied to one row position.
     */
    override fun getItemViewType(position: Int) = position

    inner class CategoryViewHolder(itemView: View, position: Int) : RecyclerView.ViewHolder(itemView) {

        internal val name = itemView.findViewById<TextView>(R.id.name)

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at click time, so it indexes the current list rather
                // than the position at creation.
                listener.onItemClick(categories[adapterPosition])
            }
        }
    }
}
