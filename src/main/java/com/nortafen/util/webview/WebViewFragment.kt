/*
 * Shows one web page in a fragment. getInstance stores the URL in the arguments, onAttach reads it
 * back into a field, and onCreateView inflates the layout, enables JavaScript and loads that URL.
 * Keeping the URL in the arguments lets it outlive recreation of the fragment.
 */
package com.nortafen.util.webview

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.nortafen.util.databinding.FragmentWebViewBinding

class WebViewFragment : Fragment() {

    companion object {
        const val TAG = "WEB_VIEW"

        const val WEBVIEW_URL = "webViewUrl"

        /**
         * Use this instead of the constructor so the URL travels in the arguments bundle.
         */
        fun getInstance(url: String): WebViewFragment {
            val webViewFragment = WebViewFragment()
            val bundle = Bundle()
            bundle.putString(WEBVIEW_URL, url)
            webViewFragment.arguments = bundle
            return webViewFragment
        }
    }

    private var _binding: FragmentWebViewBinding? = null
    private var url: String? = null
    private var webView: WebView? = null

    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A missing bundle or key leaves url null, and then onCreateView loads nothing.
        arguments?.let {
            it.getString(WEBVIEW_URL)?.let {
                url = it
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWebViewBinding.inflate(inflater, container, false)
        val root: View = binding.root
        webView = binding.webView
        webView?.settings?.javaScriptEnabled = true
        // A plain WebViewClient makes link clicks load inside this WebView rather than handing
        // them to another app.
        webView?.webViewClient = WebViewClient()
        url?.let { webView?.loadUrl(it) }
        return root
    }
}
