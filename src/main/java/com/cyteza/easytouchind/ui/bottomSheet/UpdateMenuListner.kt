/*
 * Callback an implementer receives when a menu update, named by an action string, happens.
 */
package com.cyteza.easytouchind.ui.bottomSheet

interface UpdateMenuListner {
    fun onUpdateMenu(action: String)
}
