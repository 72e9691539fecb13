package com.landedor.ui.model;

import java.io.Serializable;

/**
 * The group chat a user belongs to, as held under GroupIdExt's bigchatinfo key.
 */
public class GroupIdModel implements Serializable {
}
