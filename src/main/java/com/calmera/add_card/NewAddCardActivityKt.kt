/*
 * Holds the tag used to add the success fragment.
 */
package com.calmera.add_card

const val ADD_CARD_SUCCESS = "addCardSuccess"
