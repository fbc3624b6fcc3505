/*
 * Holds a list of discover tabs with three section ids, and can be sent between Android components
 * as a Parcelable or via Java serialization. writeToParcel writes the three ids, then the list
 * size, then each tab in turn. CREATOR reads them back in exactly that order, so the two must
 * always change together.
 */
package com.app.beans.discover

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class DiscoverTabListBean(val defalutSecId: String,
                               val followdSecId: String,
                               val recommendSecId: String,
                               val secList: List<DiscoverTabBean>) : Serializable, Parcelable{
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DiscoverTabListBean> = object : Parcelable.Creator<DiscoverTabListBean> {
            override fun createFromParcel(parcel: Parcel): DiscoverTabListBean {
                // The non-null assertions expect the ids to have been written from the non-null
                // properties; a null string here throws.
                val defalutSecId = parcel.readString()!!
                val followdSecId = parcel.readString()!!
                val recommendSecId = parcel.readString()!!
                // The size prefix says how many tab records follow; for example, 3 means three tab
                // reads.
                val size = parcel.readInt()
                val secList = ArrayList<DiscoverTabBean>(size)
                for(i in 0 until size){
                    // Each tab must consume exactly the bytes its own writeToParcel wrote.
                    secList.add(DiscoverTabBean.CREATOR.createFromParcel(parcel))
                }
                return DiscoverTabListBean(defalutSecId,followdSecId,recommendSecId,secList)
            }

            override fun newArray(size: Int): Array<DiscoverTabListBean?> {
                return arrayOfNulls<DiscoverTabListBean>(size)
            }
        }
    }

    /**
     * No file descriptors are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(defalutSecId)
            writeString(followdSecId)
            writeString(recommendSecId)
            writeInt(secList.size)
            secList.forEach {
                it.writeToParcel(out,flags)
            }
        }
    }
}
