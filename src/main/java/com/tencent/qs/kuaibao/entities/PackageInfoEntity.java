/*
 * Serializable pairing of a path with a list of GameInfoEntity entries.
 */
package com.tencent.qs.kuaibao.entities;

import java.io.Serializable;
import java.util.List;

public class PackageInfoEntity implements Serializable {
    public String path;
    public List<GameInfoEntity> pkgList;
}
