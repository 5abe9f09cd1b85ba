package com.quadelor.main.framework.utils

import android.os.Environment
import java.io.File

object StorageHelper {

    /**
     * Проверяет что внешнее хранилище медиа исправно
     */
    fun isExternalStorageReady(): Boolean {
        val state = Environment.getExternalStorageState()
        // Any state not listed here, such as MEDIA_MOUNTED_READ_ONLY or MEDIA_SHARED, counts as
        // ready.
        return state != Environment.MEDIA_REMOVED &&
                state != Environment.MEDIA_BAD_REMOVAL &&
                state != Environment.MEDIA_UNMOUNTABLE &&
                state != Environment.MEDIA_UNMOUNTED
    }


    /**
     * Метод для получения папки внешнего хранилища.
     */
    fun getExternalStorage(): File {
        // A null type gives the top-level public external storage directory.
        return getExternalStorage(null)
    }


    /**
     * Метод для получения папки внешнего хранилища необходимого типа.
     * Тип определяется константой. Возможные значения DIRECTORY_*.
     *
     * @param type Тип папки
     * @return Директория хранения файлов
     */
    fun getExternalStorage(type: String?): File {
        val file = Environment.getExternalStoragePublicDirectory(type)
        // The directory is created on demand. The result of mkdirs is not checked, so the returned
        // File may point to a missing directory.
        if (!file.exists()) {
            file.mkdirs()
        }

        return file
    }
}
