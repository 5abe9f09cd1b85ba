/*
 * Holds an attached document as a Parcelable: its Uri, extension, raw bytes, content type and
 * name. The extension drives two lookups that map known document formats to a color resource and a
 * drawable icon. Parceling writes and reads the five fields in one fixed order, so the whole byte
 * content travels with the object.
 */
package com.quadelor.main.offer.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty

class OfferFile : Parcelable {

    val uri: Uri
    val extension: String
    val file: ByteArray
    val contentType: String
    val name: String

    /**
     * Matching is exact and case-sensitive, so PDF or an empty extension both give 0, meaning no
     * color resource.
     */
    fun getColorResByExtension() = if (extension.isNotNullOrEmpty()) {
        when (extension) {
            "doc" -> R.color.doc_file_color
            "ods" -> R.color.ods_file_color
            "odt" -> R.color.odt_file_color
            "pdf" -> R.color.pdf_file_color
            "rar" -> R.color.rar_file_color
            "xls" -> R.color.xls_file_color
            "zip" -> R.color.zip_file_color
            "docx" -> R.color.docx_file_color
            "xlsx" -> R.color.xlsx_file_color
            else -> 0
        }
    } else 0

    /**
     * Uses the same extension table as the color lookup; unknown or empty extensions return 0.
     */
    fun getIconResByExtension() = if (extension.isNotEmpty()) {
        when (extension) {
            "doc" -> R.drawable.ic_doc
            "ods" -> R.drawable.ic_ods
            "odt" -> R.drawable.ic_odt
            "pdf" -> R.drawable.ic_pdf
            "rar" -> R.drawable.ic_rar
            "xls" -> R.drawable.ic_xls
            "zip" -> R.drawable.ic_zip
            "docx" -> R.drawable.ic_docx
            "xlsx" -> R.drawable.ic_xlsx
            else -> 0
        }
    } else 0

    /**
     * Reads fields in the order writeToParcel writes them; missing strings or bytes fall back to
     * empty values, but a missing Uri throws.
     */
    protected constructor(parcel: Parcel) {
        uri = parcel.readParcelable(Uri::class.java.classLoader)!!
        extension = parcel.readString() ?: ""
        file = parcel.createByteArray() ?: ByteArray(0)
        contentType = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
    }

    /**
     * Drops any primary: marker, then keeps only the text after the last slash, e.g.
     * primary:Download/a.pdf gives a.pdf.
     */
    private fun getLastPathSegment(fileName: String): String {
        var result = fileName
        if (result.isEmpty()) {
            return result
        }
        if (result.contains("primary:")) {
            result = result.replace("primary:", "", false)
        }
        while (result.contains("/")) {
            val count = result.indexOf("/") + 1
            result = result.substring(count)
        }
        return result
    }

    constructor(uri: Uri, extension: String, file: ByteArray, contentType: String, name: String) {
        this.uri = uri
        this.extension = extension
        this.file = file
        this.contentType = contentType
        this.name = name
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        dest.writeString(extension)
        dest.writeByteArray(file)
        dest.writeString(contentType)
        dest.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OfferFile> = object : Parcelable.Creator<OfferFile> {
            override fun createFromParcel(parcel: Parcel): OfferFile {
                return OfferFile(parcel)
            }

            override fun newArray(size: Int): Array<OfferFile?> {
                return arrayOfNulls(size)
            }
        }
    }
}
