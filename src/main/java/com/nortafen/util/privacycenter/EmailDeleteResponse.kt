package com.nortafen.util.privacycenter

/**
 * Body of the account deletion response (ApiService.deleteUser), read by Gson. message, when
 * present and not empty, is shown in the success modal.
 */
data class EmailDeleteResponse(val message: String?)
