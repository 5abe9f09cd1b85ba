/*
 * Before the class runs, copies each JSON file of stubs/server except estate.json and job.json
 * into a new temporary directory and points the standin.data system property at it; after the
 * class the property is cleared so later classes read the full data. Both sections are then opened
 * from one MainActivity through the helpers of EstateListTest and JobListTest.
 */
package com.quadelor.main.estate

import com.quadelor.main.MainActivity
import com.quadelor.main.framework.fourstatelayout.FourStateLayout
import com.quadelor.main.host.AppHost
import com.quadelor.main.job.JobListTest
import com.quadelor.main.repository.StandInRule
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files

/**
 * A city site with no estate ads and no jobs (the stand-in without estate.json and job.json): both sections show their
 * empty view, from the site's 404.
 */
@RunWith(RobolectricTestRunner::class)
class EmptySiteTest {

    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `the estate and job sections show their empty views`() {
        val main = AppHost.start() as MainActivity

        assertEquals(FourStateLayout.State.EMPTY, EstateListTest.openEstateSection(main).state)
        // Each of the two job tabs must show its empty view as well.
        assertEquals(listOf(FourStateLayout.State.EMPTY, FourStateLayout.State.EMPTY),
                JobListTest.tabs(JobListTest.openJobSection(main)).map { it.state })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun withoutEstateAndJobs() {
            val dir = Files.createTempDirectory("standin").toFile()
            // listFiles returns null when stubs/server is absent, and the !! turns that into a
            // failure here instead of an empty data set.
            File("stubs/server").listFiles { file -> file.name.endsWith(".json") && file.name !in setOf("estate.json", "job.json") }!!
                    .forEach { it.copyTo(File(dir, it.name)) }
            System.setProperty("standin.data", dir.path)
        }

        @JvmStatic
        @AfterClass
        fun allData() {
            System.clearProperty("standin.data")
        }
    }
}
