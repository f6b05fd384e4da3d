/*
 * Lists audio records by filename, and each row offers either a download or a delete icon
 * depending on whether the record is local. Selecting a name notifies the RecordActionListener,
 * stores the id in selectedId and redraws every row so the highlight moves. Download and delete
 * clicks swap the icons at once and pass the filename on to the listener.
 */
package io.valvaro.audiobooks.adapters

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import io.valvaro.audiobaza4.R
import io.valvaro.audiobooks.models.Record

class RecordAdapter(val listener: RecordActionListener) : RecyclerView.Adapter<RecordAdapter.RecordViewHolder>() {

    /**
     * A var, so the owner may swap in a new list; holders read whichever list is current when
     * clicked.
     */
    var records = arrayListOf<Record>()

    var selectedId: String = ""

    override fun getItemCount() = records.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        return RecordViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_record, parent, false), viewType)
    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        val record = records[position]
        holder.apply {
            itemView.setBackgroundColor(
                if (selectedId == record.id) ContextCompat.getColor(itemView.context, R.color.selectedColor)
                else ContextCompat.getColor(itemView.context, R.color.unselectedColor)
            )
            name.text = record.filename
            // Local records offer delete and remote ones download, with exactly one of the two
            // icons visible.
            if (record.local) {
                download.visibility = View.GONE
                delete.visibility = View.VISIBLE
            } else {
                delete.visibility = View.GONE
                download.visibility = View.VISIBLE
            }
        }
    }

    override fun getItemViewType(position: Int) = position

    inner class RecordViewHolder(itemView: View, position: Int) : RecyclerView.ViewHolder(itemView) {

        internal val name = itemView.findViewById<TextView>(R.id.name)

        internal val download = itemView.findViewById<ImageView>(R.id.download)

        internal val delete = itemView.findViewById<ImageView>(R.id.delete)

        init {
            name.setOnClickListener {
                listener.onRecordSelected(records[adapterPosition].id, adapterPosition)
                selectedId = records[adapterPosition].id
                // A full refresh is needed because the previously highlighted row, wherever it is,
                // must be rebound to its unselected colour.
                notifyDataSetChanged()
            }
            download.setOnClickListener {
                download.visibility = View.GONE
                delete.visibility = View.VISIBLE
                listener.onDownload(records[adapterPosition].filename)
            }
            delete.setOnClickListener {
                download.visibility = View.VISIBLE
                delete.visibility = View.GONE
                // Clearing local makes the next rebind show the download icon again.
                records[adapterPosition].local = false
                listener.onDelete(records[adapterPosition].filename)
            }
        }
    }
}
