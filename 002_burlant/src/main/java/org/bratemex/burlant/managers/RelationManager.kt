package org.bratemex.burlant.managers

import org.bratemex.burlant.data.RelationRequest
import org.bratemex.burlant.data.TownRelation

class RelationManager {
    private val pendingRequests = mutableMapOf<Int, MutableSet<RelationRequest>>() // key = toTownId

    // Добавить запрос на отношения
    fun addRequest(request: RelationRequest) {
        pendingRequests.getOrPut(request.toTownId) { mutableSetOf() }.add(request)
    }

    // Получить запросы для целевого феода
    fun getRequests(townId: Int): Set<RelationRequest> {
        return pendingRequests[townId] ?: emptySet()
    }

    // Удалить запрос после ответа
    fun removeRequest(fromTownId: Int, toTownId: Int) {
        pendingRequests[toTownId]?.removeIf { it.fromTownId == fromTownId }
    }

    // Проверить существует ли активный запрос
    fun hasActiveRequest(fromTownId: Int, toTownId: Int): Boolean {
        return pendingRequests[toTownId]?.any { it.fromTownId == fromTownId } ?: false
    }

    // Очистка старых запросов (более 24 часов)
    fun cleanupOldRequests() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in Int. Sets emptied here stay in the
        // map under their key.
        val dayAgo = System.currentTimeMillis() - 24 * 60 * 60 * 1000
        pendingRequests.values.forEach { requests ->
            requests.removeIf { it.timestamp < dayAgo }
        }
    }

    // Получить текущее отношение между феодами
    fun getTownRelation(town1Id: Int, town2Id: Int): TownRelation {
        // Only pending requests are read. A request from town1 to town2 wins over the reverse
        // direction, and NEUTRAL is returned when neither exists.
        pendingRequests[town2Id]?.find { it.fromTownId == town1Id }?.let {
            return it.relation
        }
        pendingRequests[town1Id]?.find { it.fromTownId == town2Id }?.let {
            return it.relation
        }
        return TownRelation.NEUTRAL
    }
}
