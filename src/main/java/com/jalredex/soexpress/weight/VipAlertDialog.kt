/*
 * Shows a dialog with two choices. The button sends a broadcast carrying index 1 and then closes
 * the dialog. The close icon only dismisses it. Both listeners are attached in onCreate, so they
 * are set up only once the dialog is created.
 */
package com.jalredex.soexpress.weight

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.jalredex.soexpress.R

class VipAlertDialog(context: Context) : Dialog(context, R.style.Dialog),
    View.OnClickListener {

    init {
        // Back presses and outside touches cannot close the dialog. Only the two views in the
        // layout can.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vip_expire_alert)

        findViewById<Button>(R.id.btn_become_vip).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_become_vip -> {
                context.sendBroadcast(Intent("com.sjha.vpn.SHAREROK").also {
                    it.putExtra("index", 1)
                })
                dismiss()
            }
            R.id.iv_close -> {
                dismiss()
            }
        }
    }
}
