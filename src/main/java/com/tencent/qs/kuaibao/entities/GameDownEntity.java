/*
 * Serializable type with no fields, used as PreDownloadEntity's data payload.
 */
package com.tencent.qs.kuaibao.entities;

import java.io.Serializable;

public class GameDownEntity implements Serializable {
}
