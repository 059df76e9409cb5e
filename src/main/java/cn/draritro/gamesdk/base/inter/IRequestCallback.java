package cn.draritro.gamesdk.base.inter;

import cn.draritro.gamesdk.base.entity.ResultInfo;

/**
 * Answer of a server request; a failed request answers code -1.
 */
public interface IRequestCallback {
    void onResponse(ResultInfo resultInfo);
}
