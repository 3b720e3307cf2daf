package com.mivaro.live.base.tga.contract;

/**
 * 房间类型枚举
 */
public interface RoomType {

    // 1. 游戏, 2. 赛事, 3. 秀场, 4. 问答，5. 盟答pk
    int TYPE_GAME = 1;     // 1. 游戏

    int TYPE_SUIPAI = 3;   // 3. 秀场
    int TYPE_ANSWER = 4;   // 4. 问答
    int TYPE_PK = 5;       // 5. 盟答pk

    /**
     * Declared last but numbered 2. The five types use 1 to 5 with no gaps or repeats.
     */
    int TYPE_SPORT = 2;    // 秀场路由和赛事类型共用
}
