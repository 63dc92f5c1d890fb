package com.oblebex.rider.repo.network.api.entity.resp

class MapByLongLatResp
