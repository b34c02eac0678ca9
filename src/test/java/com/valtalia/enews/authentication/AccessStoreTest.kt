package com.valtalia.enews.authentication

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccessStoreTest {
    // The access layer's local store keeps login values and sets in the app's preferences;
    // without preferences it reads nothing and writes nothing.
    @Test
    fun localStoreKeepsLoginData() {
        val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("access", Context.MODE_PRIVATE)
        val store = CCILocalAccessStore(prefs)
        store.saveData(CCIAccessStoreData("user", "u1"))
        store.saveSetData("perms", setOf("read"))
        assertEquals(CCIAccessStoreData("user", "u1"), CCILocalAccessStore(prefs).getData("user"))
        assertEquals(setOf("read"), store.getSetData("perms"))
        store.clearData("user")
        assertNull(store.getData("user").value)

        val none = CCILocalAccessStore(null)
        none.saveData(null)
        assertEquals(CCIAccessStoreData("user", null), none.getData("user"))
        assertNull(none.getSetData("perms"))
    }

    // A user's full name is the given one, else the first and last names each after a space.
    @Test
    fun fullNameFallsBackToTheNames() {
        assertEquals(" A B", CCIUserInfo.UserInfoBuilder().firstName("A").lastName("B").build().getFullName())
        assertEquals("Ann B", CCIUserInfo.UserInfoBuilder().fullName("Ann B").firstName("A").build().getFullName())
    }
}
