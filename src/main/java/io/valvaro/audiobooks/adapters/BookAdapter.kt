/*
 * Shows a list of books in a RecyclerView, binding each Book's text fields, cover image and
 * favourite state into an item_book row. The owner fills books and sets selectedId, and
 * onBindViewHolder highlights the row whose id matches selectedId. Clicks go back through the
 * BookListener. A row click passes the Book to onItemClick. A heart click flips that Book's
 * favourite flag in the shared list, then calls onFavouriteChanged.
 */
package io.valvaro.audiobooks.adapters

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import io.valvaro.audiobaza4.R
import io.valvaro.audiobooks.GlideHelper
import io.valvaro.audiobooks.models.Book
import uk.co.deanwild.flowtextview.FlowTextView

class BookAdapter(val listener: BookListener) : RecyclerView.Adapter<BookAdapter.BookViewHolder>() {

    /**
     * Backing list shared with the holders, whose click handlers index it by adapterPosition, so
     * it must stay in step with the rows shown.
     */
    val books = arrayListOf<Book>()

    var selectedId: String = ""

    override fun getItemCount() = books.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
        return BookViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_book, parent, false), viewType)
    }

    override fun onBindViewHolder(holder: BookViewHolder, position: Int) {
        val book = books[position]
        holder.apply {
            itemView.setBackgroundColor(
                if (selectedId == book.id) ContextCompat.getColor(context, R.color.selectedColor)
                else ContextCompat.getColor(context, R.color.unselectedColor)
            )
            name.text = book.name
            description.text = book.description
            author.text = book.author
            reader.text = book.reader
            duration.text = book.duration
            favourite.setImageResource(
                    if (book.favourite) R.drawable.ic_favorite_white_24dp
                    else R.drawable.ic_favorite_border_white_24dp
            )
            // The cover is loaded by treating book.image as a Firebase Storage path and handing
            // that reference to the Glide helper.
            GlideHelper.get(context).load(com.google.firebase.storage.FirebaseStorage.getInstance().getReference(book.image)).into(image)
        }
    }

    /**
     * Each position is its own view type, so a holder is only reused for the row at the same
     * position, and this type reaches the holder as its position argument.
     */
    override fun getItemViewType(position: Int) = position

    inner class BookViewHolder(itemView: View, position: Int) : RecyclerView.ViewHolder(itemView) {

        internal val image = itemView.findViewById<ImageView>(R.id.image)

        internal val name = itemView.findViewById<TextView>(R.id.name)

        internal val description = itemView.findViewById<FlowTextView>(R.id.description)

        internal val author = itemView.findViewById<TextView>(R.id.author)

        internal val reader = itemView.findViewById<TextView>(R.id.reader)

        internal val duration = itemView.findViewById<TextView>(R.id.duration)

        internal val favourite = itemView.findViewById<ImageView>(R.id.favourite)

        /**
         * Application context, used for colours, Glide and display metrics rather than the row's
         * own context.
         */
        internal val context: Context
            get() = itemView.context.applicationContext

        init {
            description.setTextSize(toSp(14F))
            description.setTextColor(ContextCompat.getColor(context, R.color.textColor))
            itemView.setOnClickListener {
                listener.onItemClick(books[adapterPosition])
            }
            favourite.setOnClickListener {
                val book = books[adapterPosition]
                // The Book in the list is changed in place and only this icon is redrawn here, so
                // a later rebind shows the same state.
                book.favourite = !book.favourite
                favourite.setImageResource(
                        if (book.favourite) R.drawable.ic_favorite_white_24dp
                        else R.drawable.ic_favorite_border_white_24dp
                )
                listener.onFavouriteChanged(book)
            }
        }

        /**
         * Converts sp to pixels with the display's scaled density, e.g. 14 sp at a scale of 2.0
         * gives 28.
         */
        private fun toSp(sp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)
    }
}
