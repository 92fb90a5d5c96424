package com.calmera.account_linking

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.ralnebex.kring.google.zxing.client.android.databinding.FragmentAccountLinkingSuccessBinding

/**
 * Shown once an account is linked: offers to add the program's card or to skip it. Both choices
 * go to the hosting activity, which must implement SuccessFragmentListener and decides the result.
 */
class AccountLinkingSuccessFragment : Fragment() {

    interface SuccessFragmentListener {
        fun onAddCardClicked()
        fun onSkipAddCardClicked()
    }

    private lateinit var binding: FragmentAccountLinkingSuccessBinding
    private lateinit var listener: SuccessFragmentListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as SuccessFragmentListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAccountLinkingSuccessBinding.inflate(inflater, container, false)
        binding.addCardImage.setOnClickListener { listener.onAddCardClicked() }
        binding.skipButton.setOnClickListener { listener.onSkipAddCardClicked() }
        return binding.root
    }
}
