package com.live.kingobdsports

import com.live.kingobdsports.network.RetrofitInstance
import java.io.File
import java.net.Socket
import java.net.URI
import java.nio.file.Files

/** Runs stubs/server.py on the port of RetrofitInstance.BASE_URL, on a copy of its data folder. */
object StubServer {
    private var process: Process? = null
    private val port = URI(RetrofitInstance.BASE_URL).port
    private val requests = mutableListOf<String>()
    val isRunning get() = process != null

    /** Starts the server; edit may change the copied data files first. */
    fun start(edit: (File) -> Unit = {}) {
        stop()
        val data = Files.createTempDirectory("stub-data").toFile()
        File("stubs/data").copyRecursively(data)
        edit(data)
        val started = ProcessBuilder("python3", "stubs/server.py", "$port", data.path)
            .redirectErrorStream(true).start()
        process = started
        Thread { started.inputStream.bufferedReader().forEachLine { synchronized(requests) { requests += it } } }.start()
        repeat(100) {
            if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return
            Thread.sleep(50)
        }
        error("stub server did not start")
    }

    /** Whether the server has printed a request line that matches. */
    fun logged(match: (String) -> Boolean) = synchronized(requests) { requests.any(match) }

    fun stop() {
        process?.destroy()
        process?.waitFor()
        process = null
        synchronized(requests) { requests.clear() }
    }
}
