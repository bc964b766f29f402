package com.hiwar.flutter_offline_resource.offline_resource.flow

import app.cache.model.Project

/** Runs a resource project's steps in order; each step calls next() to go on or fail() to stop. */
class ResourceFlow(val project: Project) {
    interface Step {
        suspend fun process()
    }

    interface Callback {
        suspend fun done(project: Project)
        suspend fun error(project: Project, e: Throwable)
    }

    class FlowException(message: String) : Exception(message)

    private val steps = mutableListOf<Step>()
    private var index = 0
    private var callback: Callback? = null

    fun addStep(step: Step) = steps.add(step)

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun currentProject() = project

    suspend fun start() {
        index = 0
        next()
    }

    suspend fun next() {
        if (index < steps.size) steps[index++].process() else if (index++ == steps.size) callback?.done(project)
    }

    suspend fun fail(e: Throwable) {
        index = steps.size + 1 // a step that goes on after failing reaches no done
        callback?.error(project, e)
    }
}
