package com.oblebex.rider.entity.event

/**
 * Posted on the RxBus when a course was saved, so the course lists load again (CourseFragment).
 */
class SaveCourseEvent
