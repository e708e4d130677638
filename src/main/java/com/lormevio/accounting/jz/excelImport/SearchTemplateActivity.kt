/*
 * Shows a list of spreadsheet templates for the user to choose from and returns the choice through
 * the activity result. onCreate builds the views and an adapter over the shared results list.
 * scanSD then opens a dialog, asks the media scanner to scan external storage and starts a
 * SearchTask2 load. refreshList replaces the list contents and closes the dialog. Choosing a row
 * returns code 202 with its path under "path", and tapping tvThirdExternal returns 201 with no
 * data.
 */
package com.lormevio.accounting.jz.excelImport

import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R
import com.lormevio.accounting.adapter.ViewHolder
import com.lormevio.accounting.jz.BaseActivity
import java.lang.ref.WeakReference

class SearchTemplateActivity : BaseActivity() {
    private var containerView:View? = null
    private var adapter:ExcelResultAdapter? = null
    /**
     * This is the same list object the adapter holds. It is only changed in place and never
     * reassigned, so the adapter keeps seeing its contents.
     */
    private var results = ArrayList<TemplateInfoBean>()
         /**
          * Runs on the main looper. A message whose what is 0 starts another load through
          * loadAsyc, and any other value is ignored.
          */
         private val handler:Handler=   object :Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 0) {
                    loadAsyc()
                }
            }
        }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_excel_search)
        initViews()
        // This runs after initViews, so adapter is already set when refreshList uses it with !!.
        scanSD()
    }

    private fun initViews() {
        containerView= findViewById(R.id.container)
        setSupportActionBar(ViewHolder.get(containerView,com.jz.belnorex.R.id.toolbar)as Toolbar)
        findViewById<RecyclerView>(R.id.recycle).layoutManager = LinearLayoutManager(this)
        adapter = ExcelResultAdapter(results )
        adapter!!.setOnItemClickListener(object :ExcelResultAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                 var intent = Intent()
                 // position is the tapped row's layoutPosition, and it is used as an index into
                 // results.
                 intent.putExtra("path",results.get(position).path)
                 setResult(202,intent)
                 finish()
            }

        })
        findViewById<RecyclerView>(R.id.recycle).adapter = adapter
        findViewById<TextView>(R.id.tvThirdExternal).setOnClickListener {

            setResult(201)
            finish()

        }

    }
    fun scanSD() {
        showDialog()
        val paths =
            arrayOf(Environment.getExternalStorageDirectory().absolutePath)
        val mimeTypes = arrayOf(
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/x-excel",
            "application/x-msexcel"
        )
        // The scan runs asynchronously and its callback is empty, so loadAsyc below starts without
        // waiting for the scan to finish.
        MediaScannerConnection.scanFile(
            applicationContext,
            paths,
            mimeTypes
        ) { path, uri ->
        }
        loadAsyc()
    }

    fun loadAsyc() {
        // Each call builds a new SearchTask2 that holds this activity only through a
        // WeakReference, and runs it with an empty argument array.
        SearchTask2(WeakReference<SearchTemplateActivity?>(this)).execute(*arrayOfNulls(0))
    }

     fun refreshList(templateInfoBeans: List<TemplateInfoBean>) {
        // An empty result shows the empty view, and any other result hides it.
        if (templateInfoBeans.size > 0) {
            findViewById<RelativeLayout>(R.id.empty).setVisibility(View.GONE)
        } else {
            findViewById<RelativeLayout>(R.id.empty).setVisibility(View.VISIBLE)
        }
        // Clearing and refilling in place, instead of assigning a new list, keeps the adapter's
        // reference valid before it is notified.
        results.clear()
        results.addAll(templateInfoBeans)
        adapter!!.notifyDataSetChanged()
        // Closes the dialog that scanSD opened with showDialog.
        dismissDialog()
    }

    private fun queryImages() {
        val cr = this.contentResolver
        val uri: Uri = MediaStore.Files.getContentUri("external")
        // 获取文件路径、添加时间、大小、标题
        val projection = arrayOf(
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.TITLE
        )
        // 查询条件和筛选条件
        val select: String?= ("mime_type='image/jpeg'"
                + " OR " + "mime_type='image/png'")
        var cursor = cr.query(
           uri,
            projection,
            select,
            null,
            "date_added DESC"
        )
        if (cursor != null) {
            while (cursor!!.moveToNext()) {
                val title: String = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE))
                val path: String = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))
                val date = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED))
                val size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE))
                Log.d("扫描  ", "&&&&&: " + path)
            }
        }
        if (cursor != null) {
            cursor.close()
        }
    }





}
