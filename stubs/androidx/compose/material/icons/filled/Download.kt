// Stand-in for Icons.Filled.Download of androidx.compose.material:material-icons-extended, which the
// registry does not serve: a plain square placeholder icon.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.materialIcon
import androidx.compose.material.icons.materialPath
import androidx.compose.ui.graphics.vector.ImageVector

val Icons.Filled.Download: ImageVector by lazy {
    materialIcon(name = "Filled.Download") {
        materialPath {
            moveTo(5f, 5f)
            lineTo(19f, 5f)
            lineTo(19f, 19f)
            lineTo(5f, 19f)
            close()
        }
    }
}
